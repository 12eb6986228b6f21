/* Backend stand-in: lucky draw paths (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LuckyDrawPaths {
	static void register() {
		// open draws, each with is_joined "1" or "0" for the asking user
		app("get_lucky_draws.php", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject draw : draws("open")) {
				out.add(obj("id", field(draw, "id"), "title", field(draw, "title"), "prize", field(draw, "prize"),
						"entry_fee", field(draw, "entry_fee"), "draw_date", field(draw, "draw_date"),
						"is_joined", member(draw, r.param("userId")) != null ? "1" : "0"));
			}
			return out;
		});
		// finished draws with the winner's game name
		app("get_lucky_draw_winners.php", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject draw : draws("finished")) {
				JsonObject winner = member(draw, field(draw, "winner_id"));
				out.add(obj("id", field(draw, "id"), "title", field(draw, "title"), "prize", field(draw, "prize"),
						"draw_date", field(draw, "draw_date"), "winner_name", winner == null ? "" : field(winner, "game_name")));
			}
			return out;
		});
		app("get_lucky_draw_info.php", r -> {
			JsonObject draw = find("lucky_draws", "id", wholeNumber(r.param("drawId")));
			if (draw == null) return failed("Lucky draw not found");
			return success("title", field(draw, "title"), "draw_date", field(draw, "draw_date"), "prize", field(draw, "prize"),
					"entry_fee", field(draw, "entry_fee"), "about", field(draw, "about"),
					"is_joined", member(draw, r.param("userId")) != null ? "1" : "0");
		});
		app("get_lucky_draw_members.php", r -> {
			JsonObject draw = find("lucky_draws", "id", wholeNumber(r.param("drawId")));
			JsonArray out = new JsonArray();
			if (draw != null) {
				for (JsonElement m : draw.getAsJsonArray("members")) out.add(obj("game_name", field(m.getAsJsonObject(), "game_name")));
			}
			return out;
		});
		// takes the draw's own entry fee once per user and adds the member
		app("join_lucky_draw.php", r -> {
			JsonObject user = user(r.param("userId"));
			JsonObject draw = find("lucky_draws", "id", wholeNumber(r.param("drawId")));
			String name = r.param("game_name").trim();
			if (user == null) return failed("User not found");
			if (draw == null || !field(draw, "status").equals("open")) return failed("This lucky draw is closed");
			if (name.isEmpty()) return failed("Please Enter Name !");
			if (member(draw, r.param("userId")) != null) return failed("You have already joined this lucky draw");
			double fee = num(draw, "entry_fee");
			if (num(user, "balance") < fee) return failed("Not enough coins to join");
			credit(user, -fee);
			draw.getAsJsonArray("members").add(obj("user_id", field(user, "id"), "game_name", name));
			return success("message", "Joined");
		});
	}

	static java.util.List<JsonObject> draws(String status) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : list("lucky_draws")) {
			if (field(e.getAsJsonObject(), "status").equals(status)) out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The member entry of this user in the draw, or null. */
	static JsonObject member(JsonObject draw, String userId) {
		for (JsonElement m : draw.getAsJsonArray("members")) {
			if (field(m.getAsJsonObject(), "user_id").equals(wholeNumber(userId))) return m.getAsJsonObject();
		}
		return null;
	}
}
