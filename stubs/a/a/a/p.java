// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** The result of a billing operation: code 0 is success. */
public class p {
	private final int code;
	private final String message;

	p(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int a() {
		return code;
	}

	public String b() {
		return message;
	}

	public boolean c() {
		return code == 0;
	}

	public boolean d() {
		return !c();
	}
}
