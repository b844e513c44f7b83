// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** Told when billing setup ends. */
public interface n {
	void a(p result);
}
