/*
 * Robolectric tests for in-app purchases of rubies_10 against a local GameServer shared by the
 * whole class. Each test starts the game and waits for the startup purchase checks. It then buys
 * through the bridge and answers the store request with RESULT_OK. Finally it checks what reached
 * the server's purchase list and which alert the app showed. Tests that expect a paid purchase
 * call setPaid(true) first, and it is set back to false after every test.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static GameServer server;
	private MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServer(GameServer.PORT).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startGame() throws Exception {
		TestSupport.loadConfig();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Billing setup checks the inventory once, the periodic check once more: let both pass.
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag(WebAppBridge.TAG).stream()
				.filter(log -> log.msg.equals("Starting purchase checker")).count() == 2);
		// Clearing only after both checks have run keeps purchases found at startup out of the
		// assertions.
		server.purchases().clear();
	}

	@After
	public void unpaid() {
		a.a.a.d.setPaid(false);
	}

	private static String payload(String salt) throws Exception {
		// The sign is the MD5 of product, uid, timestamp and salt concatenated in that order,
		// written as lowercase hex.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("rubies_10" + "42" + "1000" + salt).getBytes(StandardCharsets.UTF_8));
		// BigInteger(1, ...) reads the digest as positive, and %032x pads it back to 32 digits, so
		// a digest that starts with zero bytes still gives a full-length sign.
		return "product=rubies_10;uid=42;ts=1000;sign=" + String.format("%032x", new BigInteger(1, md5));
	}

	private void buy(String payload) {
		activity.jsInterface.buyRubies(payload);
		ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		// The bridge starts the store flow for a result with request code 10001; feeding RESULT_OK
		// back drives the purchase callback.
		assertEquals(10001, store.requestCode);
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
	}

	private static boolean logged(String start) {
		return ShadowLog.getLogsForTag(WebAppBridge.TAG).stream().anyMatch(log -> log.msg.startsWith(start));
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was shown, so assertNull(alert()) means the flow raised no error.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void paidPurchaseReachesTheServerAndIsConsumed() throws Exception {
		a.a.a.d.setPaid(true);
		buy(payload("stand-in-salt"));
		// Once consumption has finished, exactly one record has reached the server. Its first
		// field holds the purchase JSON with the product id and the payload's sign, and its second
		// field is not empty.
		TestSupport.waitFor(() -> logged("Consume finished"));
		assertEquals(1, server.purchases().size());
		String[] sent = server.purchases().get(0);
		assertTrue(sent[0], sent[0].contains("\"productId\":\"rubies_10\""));
		assertTrue(sent[0], sent[0].contains("sign="));
		assertFalse(sent[1].isEmpty());
		assertNull(alert());
	}

	@Test
	public void unpaidPurchaseSendsNothing() throws Exception {
		buy(payload("stand-in-salt"));
		// Without setPaid(true), the store result ends in a cancel, so nothing is posted and no
		// alert appears.
		TestSupport.waitFor(() -> logged("User cancelled purchase"));
		assertTrue(server.purchases().isEmpty());
		assertNull(alert());
	}

	@Test
	public void wrongSignIsRefusedAndTheInventoryCheckSendsTheOwnedPurchase() throws Exception {
		a.a.a.d.setPaid(true);
		// A sign computed with another salt fails the app's check, so the auth error alert shows
		// and nothing is sent.
		buy(payload("another-salt"));
		assertEquals(activity.getString(StringIds.error, activity.getString(StringIds.error_purchasing_auth)), alert());
		assertTrue(server.purchases().isEmpty());
		// The refused purchase is still owned, so a manual inventory check finds it and posts it
		// to the server.
		new PurchaseCheckRunnable(new PeriodicCheckRunnable(activity, null)).run();
		TestSupport.waitFor(() -> server.purchases().size() == 1);
	}

	@Test
	public void serverRefusalsShowTheirAlerts() throws Exception {
		// Port 0 picks a free port. Each request is answered with the status code named by its
		// path, "/401" giving 401, and -1 means no body.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), -1);
			exchange.close();
		});
		refusing.start();
		try {
			a.a.a.d.setPaid(true);
			String[][] cases = {
					{"401", activity.getString(StringIds.error_server_unauthorized)},
					{"404", activity.getString(StringIds.error_user_not_found)},
					{"500", "Response code 500: status code: 500, reason phrase: Internal Server Error"}};
			// For each code the notify URL points at that path. 401 and 404 get their own
			// messages, while 500 falls back to the response code plus the HTTP client's exception
			// text.
			for (String[] c : cases) {
				// Resetting first means alert() can only see the dialog raised by this case.
				ShadowAlertDialog.reset();
				StartActivity.config.setProperty(MainActivity.NOTIFY_URL_KEY,
						"http://localhost:" + refusing.getAddress().getPort() + "/" + c[0]);
				buy(payload("stand-in-salt"));
				String expected = activity.getString(StringIds.error, c[1]);
				TestSupport.waitFor(() -> expected.equals(alert()));
			}
		} finally {
			refusing.stop(0);
		}
	}
}
