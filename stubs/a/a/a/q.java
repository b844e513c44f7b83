// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

import java.util.List;

/** The purchases owned: paid and not consumed. */
public class q {
	private final List<s> purchases;

	q(List<s> purchases) {
		this.purchases = purchases;
	}

	public List<s> a() {
		return purchases;
	}
}
