// Stand-in for the game server: the register point, the get-keys URL, the purchase notify URL
// and plain pages for the game's URLs, on this machine.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /register?did=..&amp;gid= answers OK and registers the device; GET /keys?did=.. answers a new
 * game key for the device; POST /notify?purchase_sign=.. takes a purchase's JSON and answers 200
 * with JSON, or 401 without a signature. Anything else is a plain page.
 */
public class GameServer {
	public static final int PORT = 18642;

	private final HttpServer server;
	private final Set<String> devices = ConcurrentHashMap.newKeySet();
	private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	private final List<String[]> purchases = Collections.synchronizedList(new ArrayList<String[]>());

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new GameServer(port).start();
		System.out.println("Game server stand-in on http://localhost:" + port);
	}

	public GameServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public Set<String> devices() {
		return devices;
	}

	/** The key last handed to each device. */
	public Map<String, String> keys() {
		return keys;
	}

	/** Each notified purchase as {JSON, signature}. */
	public List<String[]> purchases() {
		return purchases;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String did = query.get("did");
		if (path.equals("/register") && did != null && !did.isEmpty()) {
			devices.add(did);
			answer(exchange, 200, "text/plain", "OK");
		} else if (path.equals("/keys") && did != null && !did.isEmpty()) {
			String key = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
			keys.put(did, key);
			answer(exchange, 200, "text/plain", key);
		} else if (path.equals("/notify") && "POST".equals(exchange.getRequestMethod())) {
			String sign = query.get("purchase_sign");
			if (sign == null || sign.isEmpty()) {
				answer(exchange, 401, "application/json", "{\"result\":\"unsigned\"}");
				return;
			}
			purchases.add(new String[] {read(exchange.getRequestBody()), sign});
			answer(exchange, 200, "application/json", "{\"result\":\"ok\"}");
		} else if (path.equals("/register") || path.equals("/keys") || path.equals("/notify")) {
			answer(exchange, 400, "text/plain", "Bad request");
		} else {
			answer(exchange, 200, "text/html; charset=utf-8",
					"<html><body><h1>Game server stand-in</h1><p>" + path + "</p></body></html>");
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery == null) return result;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
