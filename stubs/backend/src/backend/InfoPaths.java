/* Backend stand-in: the information pages' paths and the user's own profile (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InfoPaths {
	static void register() {
		app("fetch_settings.php", r -> success("about_us", settings().get("about_us").getAsString(),
				"terms_conditions", settings().get("terms_conditions").getAsString()));
		app("get_settings.php", r -> obj("refer_txt", settings().get("refer_txt").getAsString(),
				"promo_plus", settings().get("promo_plus").getAsString(),
				"whatsapp_link", settings().get("whatsapp_link").getAsString(),
				"developer_link", settings().get("developer_link").getAsString()));
		app("get_announcements.php", r -> list("announcements"));
		app("get_category.php", r -> list("categories"));
		app("my_statistics.php", InfoPaths::statistics);
		app("get_top_players.php", InfoPaths::topPlayers);
		app("get_user.php", r -> {
			JsonObject user = user(r.param("userId"));
			if (user == null) return obj("status", "failed", "msg", "User not found", "message", "User not found");
			int played = 0;
			double kills = 0;
			for (JsonElement m : list("matches")) {
				JsonObject match = m.getAsJsonObject();
				List<JsonObject> mine = entriesOf(match, field(user, "id"));
				if (!mine.isEmpty() && field(match, "status").equals("finished")) played++;
				for (JsonObject e : mine) kills += num(e, "kills");
			}
			return success("first_name", field(user, "first_name"), "last_name", field(user, "last_name"),
					"username", field(user, "username"), "email", field(user, "email"), "mobile", field(user, "mobile"),
					"refer_code", field(user, "refer_code"), "matches_played", String.valueOf(played),
					"total_kills", text(kills), "winning_balance", text(num(user, "winning_balance")));
		});
		app("change_user_data.php", r -> {
			JsonObject user = user(r.param("userId"));
			if (user == null) return failed("User not found");
			String[] fields = {"first_name", "last_name", "username", "email", "mobile"};
			for (String f : fields) {
				if (r.param(f).trim().isEmpty()) return failed("All fields are required.");
			}
			for (JsonElement u : list("users")) {
				JsonObject other = u.getAsJsonObject();
				if (other == user) continue;
				if (field(other, "username").equalsIgnoreCase(r.param("username"))) return failed("Username already taken.");
				if (field(other, "email").equalsIgnoreCase(r.param("email"))) return failed("Email already registered.");
			}
			for (String f : fields) user.addProperty(f, r.param(f).trim());
			return success("message", "Data updated.");
		});
		app("change_password.php", r -> {
			JsonObject user = user(r.param("userId"));
			if (user == null) return failed("User not found");
			if (r.param("new_pass").isEmpty()) return failed("New password is required.");
			if (!field(user, "password").equals(r.param("old_pass"))) return failed("Old password is incorrect.");
			user.addProperty("password", r.param("new_pass"));
			return success("message", "Password updated.");
		});
	}

	/** The matches this user joined: the fee taken for the user's slots and what those slots won. */
	private static Object statistics(Request r) {
		JsonObject user = user(r.param("user_id"));
		if (user == null) return failed("User not found");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement m : list("matches")) {
			JsonObject match = m.getAsJsonObject();
			List<JsonObject> mine = entriesOf(match, field(user, "id"));
			if (mine.isEmpty()) continue;
			double won = 0;
			for (JsonObject e : mine) won += num(e, "won");
			rows.add(obj("title", field(match, "title"),
					"match_date", field(match, "match_date"), "match_time", field(match, "match_time"),
					"paid_amount", text(num(match, "entry_fee") * mine.size()), "won", text(won)));
		}
		if (rows.isEmpty()) return obj("status", "empty", "message", "No matches joined.");
		// newest first
		rows.sort((a, b) -> (field(b, "match_date") + field(b, "match_time")).compareTo(field(a, "match_date") + field(a, "match_time")));
		JsonArray data = new JsonArray();
		rows.forEach(data::add);
		return success("data", data);
	}

	/** Per game name, what the entries of the category's finished matches won, highest first. */
	private static Object topPlayers(Request r) {
		String category = r.param("category");
		if (category.isEmpty()) return failed("Category is required.");
		Map<String, Double> won = new LinkedHashMap<>();
		for (JsonElement m : list("matches")) {
			JsonObject match = m.getAsJsonObject();
			if (!field(match, "category_name").equals(category) || !field(match, "status").equals("finished")) continue;
			for (JsonElement e : entries(match)) {
				String name = field(e.getAsJsonObject(), "game_name");
				won.merge(name, num(e.getAsJsonObject(), "won"), Double::sum);
			}
		}
		if (won.isEmpty()) return obj("status", "empty", "message", "No players found.");
		List<Map.Entry<String, Double>> sorted = new ArrayList<>(won.entrySet());
		sorted.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
		JsonArray data = new JsonArray();
		for (Map.Entry<String, Double> e : sorted) data.add(obj("game_name", e.getKey(), "total_won", text(e.getValue())));
		return success("data", data);
	}

}
