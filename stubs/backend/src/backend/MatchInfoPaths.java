/* Backend stand-in: one match's details, entries and members (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MatchInfoPaths {
	static void register() {
		// the match's fields (entries left out, status replaced), joined "yes"/"no" for this user
		app("get_about_match.php", r -> {
			JsonObject match = match(r.param("match_id"));
			if (match == null) return failed("Match not found");
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> f : match.entrySet()) {
				if (!f.getKey().equals("entries")) out.add(f.getKey(), f.getValue());
			}
			// the answer's status is the call's, not the match's (upcoming/ongoing/finished)
			out.addProperty("status", "success");
			out.addProperty("joined", joined(match, r.param("userId")) ? "yes" : "no");
			return out;
		});
		// this user's entries of the match, or []
		app("user_joined_entry.php", r -> {
			JsonArray out = new JsonArray();
			JsonObject match = match(r.param("match_id"));
			if (match == null) return out;
			for (JsonObject e : bySlot(match)) {
				if (e.get("user_id").getAsString().equals(wholeNumber(r.param("userId")))) out.add(row(e));
			}
			return out;
		});
		// everyone's entries of the match, or []
		app("get_joined_members.php", r -> {
			JsonArray out = new JsonArray();
			JsonObject match = match(r.param("match_id"));
			if (match != null) for (JsonObject e : bySlot(match)) out.add(row(e));
			return out;
		});
		// renames the entry in slot `position` of the match
		app("update_game_name.php", r -> {
			JsonObject match = match(r.param("match_id"));
			if (match == null) return failed("Match not found");
			String name = r.param("game_name").trim();
			if (name.isEmpty()) return failed("Name cannot be empty");
			for (JsonObject e : bySlot(match)) {
				if (e.get("slot_number").getAsString().equals(wholeNumber(r.param("position")))) {
					e.addProperty("game_name", name);
					return success("message", "Name updated");
				}
			}
			return failed("Entry not found");
		});
	}

	private static List<JsonObject> bySlot(JsonObject match) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : entries(match)) out.add(e.getAsJsonObject());
		out.sort(Comparator.comparingInt(e -> Integer.parseInt(e.get("slot_number").getAsString())));
		return out;
	}

	private static JsonObject row(JsonObject entry) {
		String slot = entry.get("slot_number").getAsString();
		return obj("team", entry.get("team").getAsString(), "selected_slot", slot, "slot_number", slot,
				"game_name", entry.get("game_name").getAsString());
	}
}
