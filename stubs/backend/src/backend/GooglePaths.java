/* Backend stand-in: Google's token endpoint and push-send endpoint, plain sign-in and push stand-ins (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

class GooglePaths {
	/** The project that exists here (assets/service-account.json). */
	static final String PROJECT = "spider-local";
	/** Access tokens this stand-in issued. */
	static final Set<String> issued = new HashSet<>();

	static void register() {
		// OAuth token endpoint: a jwt-bearer grant whose assertion is a three-part JWT with iss, scope and aud
		Backend.register("oauth2.googleapis.com/token", r -> {
			if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(r.param("grant_type"))) {
				throw new Fail(400, obj("error", "unsupported_grant_type", "error_description", "Invalid grant_type: " + r.param("grant_type")));
			}
			String[] parts = r.param("assertion").split("\\.");
			JsonObject claims = null;
			try {
				// Unlike Google's endpoint, this stub never verifies the JWT signature and never
				// reads exp; it checks only that the third part is non-empty and that the claims
				// below are present.
				if (parts.length == 3 && !parts[2].isEmpty()) {
					claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
				}
			} catch (Exception e) {
				claims = null;
			}
			if (claims == null || !claims.has("iss") || !claims.has("scope") || !claims.has("aud")) {
				throw new Fail(400, obj("error", "invalid_grant", "error_description", "Invalid JWT: Token must be a short-lived token and in a reasonable timeframe"));
			}
			String token = "ya29.local-" + UUID.randomUUID();
			issued.add(token);
			JsonObject answer = obj("access_token", token, "token_type", "Bearer");
			answer.addProperty("expires_in", 3599);
			return answer;
		});
		// push-send endpoint: a bearer token issued above and a message with a non-empty token or topic
		Backend.register("fcm.googleapis.com/v1/projects/" + PROJECT + "/messages:send", r -> {
			String auth = String.valueOf(r.headers.get("authorization"));
			if (!auth.startsWith("Bearer ") || !issued.contains(auth.substring(7))) {
				throw new Fail(401, error(401, "Request had invalid authentication credentials. Expected OAuth 2 access token, login cookie or other valid authentication credential.", "UNAUTHENTICATED"));
			}
			JsonObject message;
			try {
				message = JsonParser.parseString(r.body).getAsJsonObject().getAsJsonObject("message");
			} catch (Exception e) {
				message = null;
			}
			if (message == null) throw new Fail(400, error(400, "Invalid JSON payload received.", "INVALID_ARGUMENT"));
			boolean target = false;
			// Any non-empty token or topic passes here, whereas the real endpoint also accepts
			// condition and rejects tokens of unknown devices.
			for (String key : new String[] {"token", "topic"}) {
				if (message.has(key) && !message.get(key).getAsString().isEmpty()) target = true;
			}
			if (!target) throw new Fail(400, error(400, "Recipient of the message is not set.", "INVALID_ARGUMENT"));
			return obj("name", "projects/" + PROJECT + "/messages/" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		});
	}

	private static JsonObject error(int code, String message, String status) {
		JsonObject inner = obj("message", message, "status", status);
		inner.addProperty("code", code);
		return obj("error", inner);
	}
}
