// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

/** A purchase: its sku, the developer payload, the store's JSON and signature of it. */
public class s {
	final String sku;
	private final String payload;
	private final String json;
	private final String signature;

	s(String sku, String payload, String json, String signature) {
		this.sku = sku;
		this.payload = payload;
		this.json = json;
		this.signature = signature;
	}

	public String c() {
		return payload;
	}

	public String e() {
		return json;
	}

	public String f() {
		return signature;
	}
}
