/*
 * Stand-in for the app's PHP backend (https://backend.example/app/*.php) and for the outside hosts the app calls
 * (Google's connectivity page, token endpoint and push-send endpoint). It is not the real server: a small HTTPS
 * server on this machine, bound to the address that the JVM's hosts file (-Djdk.net.hosts.file) gives backend.example,
 * with the certificate in backend.p12. Its state lives in memory, seeded from data.json; every path is computed from it.
 * The pictures that data.json names (https://backend.example/img/...) are plain placeholders in img/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	public static final File DIR = new File(System.getProperty("backend.dir", "stubs/backend"));
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** One path: returns a JsonElement or a String for the body; throws Fail for another status code. */
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	public static class Fail extends Exception {
		final int code;
		final Object body;

		public Fail(int code, Object body) {
			super(String.valueOf(body));
			this.code = code;
			this.body = body;
		}
	}

	public static class Request {
		public String method, host, path, body = "";
		public final Map<String, String> query = new LinkedHashMap<>();
		public final Map<String, String> form = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();

		/** A query or form value, "" when absent. */
		public String param(String name) {
			if (form.containsKey(name)) return form.get(name);
			return query.containsKey(name) ? query.get(name) : "";
		}
	}

	/** Routes by "host/path", e.g. "backend.example/app/get_balance.php". */
	static final Map<String, Route> routes = new HashMap<>();
	private static JsonObject state;
	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null && System.getProperties().get("backend.server") == server) return;
		reset();
		register("www.google.com/", r -> "<html></html>");
		register("google.com/", r -> "<html></html>");
		InfoPaths.register();
		AccountPaths.register();
		WalletPaths.register();
		GooglePaths.register();
		LuckyDrawPaths.register();
		ReferralPaths.register();
		MatchInfoPaths.register();
		MatchPaths.register();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "backend.p12"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// a server left by another test sandbox (another class loader) gives up the port first
		Object old = System.getProperties().get("backend.server");
		if (old != null) ((HttpsServer) old).stop(0);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 443), 0);
		System.getProperties().put("backend.server", server);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", Backend::serve);
		server.start();
	}

	/** Puts the state back to what data.json seeds. */
	public static synchronized void reset() throws Exception {
		state = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The live state; a test may change it to set the scene. */
	public static synchronized JsonObject state() {
		return state;
	}

	/** Makes https://backend.example/app/name answer 502 with this body, or drop the connection when body is null. */
	public static synchronized void fault(String name, String body) {
		if (!state.has("faults")) state.add("faults", new JsonObject());
		state.getAsJsonObject("faults").addProperty("/app/" + name, body);
	}

	public static void register(String hostPath, Route route) {
		routes.put(hostPath, route);
	}

	/** Registers https://backend.example/app/name. */
	public static void app(String name, Route route) {
		register("backend.example/app/" + name, route);
	}

	private static void serve(HttpExchange ex) {
		int code = 200;
		String out;
		byte[] bytes;
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			r.path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery(), r.query);
			for (String h : ex.getRequestHeaders().keySet()) r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(buf);
			r.body = buf.toString(StandardCharsets.UTF_8);
			if (String.valueOf(r.headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) parse(r.body, r.form);
			Route route = routes.get(r.host + r.path);
			JsonObject faults = state.getAsJsonObject("faults");
			if (faults != null && faults.has(r.path)) {
				// a failed request: the connection drops without an answer
				if (faults.get(r.path).isJsonNull()) {
					ex.close();
					return;
				}
				route = q -> {
					throw new Fail(502, faults.get(r.path).getAsString());
				};
			}
			File picture = new File(DIR, r.path);
			Object result;
			if (route == null && r.path.startsWith("/img/") && picture.isFile()) {
				result = Files.readAllBytes(picture.toPath());
			} else if (route == null) {
				code = 404;
				result = "Not Found";
			} else {
				try {
					synchronized (Backend.class) {
						result = route.handle(r);
					}
				} catch (Fail f) {
					code = f.code;
					result = f.body;
				}
			}
			out = result instanceof byte[] ? null : result instanceof String ? (String) result : GSON.toJson(result);
			bytes = out == null ? (byte[]) result : out.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e);
			bytes = out.getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", out == null ? "image/png" : out.startsWith("{") || out.startsWith("[") ? "application/json" : "text/html");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception ignored) {
		}
	}

	private static void parse(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---- helpers the paths share ----

	public static JsonArray list(String name) {
		return state.getAsJsonArray(name);
	}

	public static JsonObject settings() {
		return state.getAsJsonObject("settings");
	}

	/** The element of list name whose field equals value, or null. */
	public static JsonObject find(String name, String field, String value) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
		}
		return null;
	}

	/** The user with this id; ids may come as "12" or "12.0". */
	public static JsonObject user(String id) {
		return find("users", "id", wholeNumber(id));
	}

	public static JsonObject match(String id) {
		return find("matches", "id", wholeNumber(id));
	}

	public static String wholeNumber(String s) {
		try {
			return String.valueOf((long) Double.parseDouble(s));
		} catch (Exception e) {
			return s;
		}
	}

	public static double num(JsonObject o, String field) {
		return o.has(field) ? Double.parseDouble(o.get(field).getAsString()) : 0;
	}

	/** A number as the backend writes it into its JSON strings: 50 for 50.0, 2.5 otherwise. */
	public static String text(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** Adds amount (negative to take) to the user's balance. */
	public static void credit(JsonObject user, double amount) {
		user.addProperty("balance", text(num(user, "balance") + amount));
	}

	/** Credits a reward to the user's balance and records it (rewards: user_id, title, amount, date). */
	public static void reward(JsonObject user, String title, double amount) {
		credit(user, amount);
		list("rewards").add(obj("user_id", user.get("id").getAsString(), "title", title, "amount", text(amount),
				"date", java.time.LocalDate.now().toString()));
	}

	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
		}
		return o;
	}

	public static JsonObject success(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("status", "success");
		return o;
	}

	public static JsonObject failed(String message) {
		return obj("status", "failed", "message", message);
	}

	/** The entries of a match (each: user_id, slot_number, team, game_name, kills, won). */
	public static JsonArray entries(JsonObject match) {
		if (!match.has("entries")) match.add("entries", new JsonArray());
		return match.getAsJsonArray("entries");
	}

	/** This user's entries of a match. */
	public static java.util.List<JsonObject> entriesOf(JsonObject match, String userId) {
		java.util.List<JsonObject> mine = new java.util.ArrayList<>();
		for (JsonElement e : entries(match)) {
			if (e.getAsJsonObject().get("user_id").getAsString().equals(wholeNumber(userId))) mine.add(e.getAsJsonObject());
		}
		return mine;
	}

	public static boolean joined(JsonObject match, String userId) {
		return !entriesOf(match, userId).isEmpty();
	}

	/** A field as text, "" when absent or null. */
	public static String field(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	public static int nextId(String name) {
		int max = 0;
		for (JsonElement e : list(name)) max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
		return max + 1;
	}
}
