/* Backend stand-in: match lists, slots, joins and results (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MatchPaths {
	static void register() {
		app("get_upcoming_match.php", r -> rows(r.param("category"), "upcoming", r.param("userId"), false));
		app("get_ongoing_match.php", r -> rows(r.param("category"), "ongoing", r.param("userId"), false));
		app("get_results_match.php", r -> rows(r.param("category"), "finished", r.param("userId"), false));
		// status: upcoming | ongoing | results
		app("get_my_joined_matches.php", r -> rows(null, r.param("status").equals("results") ? "finished" : r.param("status"), r.param("userId"), true));
		app("get_occupied_slots.php", r -> {
			JsonObject match = match(r.param("match_id"));
			if (match == null) return failed("Match not found");
			JsonArray occupied = new JsonArray();
			occupied(match).forEach(occupied::add);
			return success("occupied", occupied);
		});
		// POST {userId, match_id, selected_slot "3,7", game_name_3, game_name_7}
		app("join_match.php", MatchPaths::join);
		app("get_match_result.php", r -> {
			JsonObject match = match(r.param("match_id"));
			if (match == null) return failed("Match not found");
			if (!match.get("status").getAsString().equals("finished")) return failed("Result is not declared yet");
			List<JsonObject> players = new ArrayList<>();
			for (JsonElement e : entries(match)) players.add(e.getAsJsonObject());
			players.sort((a, b) -> Double.compare(num(b, "won"), num(a, "won")));
			JsonArray results = new JsonArray();
			for (JsonObject p : players) results.add(obj("game_name", p.get("game_name").getAsString(), "kills", p.get("kills").getAsString(),
					"won", p.get("won").getAsString(), "slot_number", p.get("slot_number").getAsString(), "team", p.get("team").getAsString()));
			return success("title", match.get("title").getAsString(), "results", results);
		});
	}

	/** The MATCH ROWs of one status, of a category, or (mine) those the user joined. */
	static JsonArray rows(String category, String status, String userId, boolean mine) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("matches")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.get("status").getAsString().equals(status)) continue;
			if (category != null && !m.get("category_name").getAsString().equals(category)) continue;
			if (mine && !joined(m, userId)) continue;
			JsonObject row = m.deepCopy();
			row.remove("entries");
			row.addProperty("joined_members", String.valueOf(entries(m).size()));
			row.addProperty("is_joined", joined(m, userId) ? "yes" : "no");
			out.add(row);
		}
		return out;
	}

	static List<Integer> occupied(JsonObject match) {
		List<Integer> taken = new ArrayList<>();
		for (JsonElement e : entries(match)) taken.add(Integer.parseInt(e.getAsJsonObject().get("slot_number").getAsString()));
		return taken;
	}

	static Object join(Request r) {
		JsonObject user = user(r.param("userId"));
		JsonObject match = match(r.param("match_id"));
		if (user == null) return failed("User not found");
		if (match == null) return failed("Match not found");
		if (!match.get("status").getAsString().equals("upcoming")) return failed("Joining is closed for this match");
		int total = Integer.parseInt(match.get("total_slot").getAsString());
		List<Integer> taken = occupied(match);
		if (taken.size() >= total) return failed("Match is full");
		List<Integer> slots = new ArrayList<>();
		for (String s : r.param("selected_slot").split(",")) {
			int slot;
			try {
				slot = Integer.parseInt(s.trim());
			} catch (NumberFormatException ex) {
				return failed("Invalid slot");
			}
			if (slot < 1 || slot > total || slots.contains(slot)) return failed("Invalid slot " + slot);
			if (taken.contains(slot)) return failed("Slot " + slot + " is already taken");
			if (r.param("game_name_" + slot).trim().isEmpty()) return failed("Name cannot be empty");
			slots.add(slot);
		}
		double fee = num(match, "entry_fee");
		if (num(user, "balance") < fee * slots.size()) return failed("Insufficient balance");
		credit(user, -fee * slots.size());
		for (int slot : slots) {
			entries(match).add(obj("user_id", user.get("id").getAsString(), "slot_number", slot, "team", (slot - 1) / 4 + 1,
					"game_name", r.param("game_name_" + slot).trim(), "kills", "0", "won", "0"));
		}
		ReferralPaths.onJoin(user, fee);
		return success("message", "Joined successfully");
	}
}
