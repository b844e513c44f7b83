// Stand-in for the in-app billing helper and the store's billing service: answers unpaid
// unless a test's own call sets purchases paid (d.setPaid).
package a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The billing helper. Setup always succeeds; a purchase flow asks for the store's purchase
 * screen and completes, when its result comes back, as a purchase only when set paid. Owned
 * purchases stay until consumed. One operation runs at a time.
 */
public class d {
	public static final String PURCHASE_ACTION = "a.a.a.PURCHASE";

	private static boolean paid;

	private final Context context;
	private final List<s> owned = new ArrayList<s>();
	private boolean debug;
	private String operation;
	private m flowListener;
	private int flowRequestCode;
	private String flowSku;
	private String flowPayload;

	public d(Context context, String publicKey) {
		this.context = context;
	}

	/** For a test's own call only: whether purchase flows from now on are paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void a(boolean debugLogging) {
		debug = debugLogging;
	}

	public void a(n listener) {
		listener.a(new p(0, "Setup successful."));
	}

	public void a(o listener) throws r {
		start("queryInventory");
		List<s> purchases = new ArrayList<s>(owned);
		d();
		listener.a(new p(0, "Inventory refresh successful."), new q(purchases));
	}

	public void a(Activity activity, String sku, int requestCode, m listener, String payload) throws r {
		start("launchPurchaseFlow");
		flowListener = listener;
		flowRequestCode = requestCode;
		flowSku = sku;
		flowPayload = payload;
		activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (flowListener == null || requestCode != flowRequestCode) return false;
		m listener = flowListener;
		flowListener = null;
		if (!paid || resultCode != Activity.RESULT_OK) {
			listener.a(new p(-1005, "User canceled."), null);
			return true;
		}
		try {
			String json = new JSONObject()
					.put("orderId", UUID.randomUUID().toString())
					.put("packageName", context.getPackageName())
					.put("productId", flowSku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("developerPayload", flowPayload)
					.put("purchaseToken", UUID.randomUUID().toString())
					.toString();
			// The stand-in's signature is a digest of the JSON, not the store's RSA signature.
			String signature = Base64.encodeToString(
					MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
			s purchase = new s(flowSku, flowPayload, json, signature);
			owned.add(purchase);
			listener.a(new p(0, "Success"), purchase);
		} catch (JSONException | NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			listener.a(new p(-1002, e.getMessage()), null);
		}
		return true;
	}

	public void a(s purchase, k listener) throws r {
		start("consume");
		owned.remove(purchase);
		d();
		listener.a(purchase, new p(0, "Successful consume of sku " + purchase.sku));
	}

	public boolean b() {
		return operation != null;
	}

	/** An abandoned purchase flow may be ended; a query or consume may not. */
	public boolean c() {
		return "launchPurchaseFlow".equals(operation);
	}

	public void d() {
		if (debug && operation != null) Log.d("IabHelper", "Ending operation: " + operation);
		operation = null;
	}

	public String e() {
		return operation;
	}

	public void dispose() {
		operation = null;
		flowListener = null;
	}

	private void start(String name) throws r {
		if (operation != null) {
			throw new r("Can't start " + name + " because " + operation + " is in progress.");
		}
		if (debug) Log.d("IabHelper", "Starting operation: " + name);
		operation = name;
	}
}
