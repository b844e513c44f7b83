// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** Told when an inventory query ends. */
public interface o {
	void a(p result, q inventory);
}
