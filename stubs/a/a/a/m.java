// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** Told when a purchase flow ends; purchase is null unless it succeeded. */
public interface m {
	void a(p result, s purchase);
}
