// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** Thrown when an operation starts while another is in progress. */
public class r extends Exception {
	r(String message) {
		super(message);
	}

	public String a() {
		return getMessage();
	}
}
