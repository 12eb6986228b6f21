/* Backend stand-in: referral and reward paths (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReferralPaths {
	static void register() {
		// the users who signed up with my code: username, joined_at
		app("get_my_referrals.php", r -> {
			JsonObject me = user(r.param("userId"));
			JsonArray out = new JsonArray();
			for (JsonElement e : list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (me != null && referrer(u) == me) out.add(obj("username", field(u, "username"), "joined_at", field(u, "joined_at")));
			}
			return out;
		});
		// users ranked by how many they referred: rank, username, count
		app("get_leaderboard_ref.php", r -> {
			Map<JsonObject, Integer> counts = new LinkedHashMap<>();
			for (JsonElement e : list("users")) {
				JsonObject by = referrer(e.getAsJsonObject());
				if (by != null) counts.merge(by, 1, Integer::sum);
			}
			List<Map.Entry<JsonObject, Integer>> ranked = new ArrayList<>(counts.entrySet());
			ranked.sort(Map.Entry.<JsonObject, Integer>comparingByValue().reversed());
			JsonArray out = new JsonArray();
			for (Map.Entry<JsonObject, Integer> e : ranked) {
				out.add(obj("rank", out.size() + 1, "username", field(e.getKey(), "username"), "count", e.getValue()));
			}
			return out;
		});
		// what was credited to me: rewards records, lucky-draw prizes, match winnings; title, amount, date, newest first
		app("get_my_rewards.php", r -> {
			String id = wholeNumber(r.param("userId"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : list("rewards")) {
				JsonObject w = e.getAsJsonObject();
				if (w.get("user_id").getAsString().equals(id)) out.add(obj("title", w.get("title").getAsString(), "amount", w.get("amount").getAsString(), "date", w.get("date").getAsString()));
			}
			for (JsonElement e : list("lucky_draws")) {
				JsonObject d = e.getAsJsonObject();
				if (!"finished".equals(field(d, "status")) || !id.equals(wholeNumber(field(d, "winner_id")))) continue;
				JsonObject prize = obj("title", field(d, "title"), "amount", field(d, "prize"), "date", field(d, "draw_date"));
				if (!credited(out, prize)) out.add(prize);
			}
			for (JsonElement e : list("matches")) {
				JsonObject m = e.getAsJsonObject();
				double won = 0;
				for (JsonObject en : entriesOf(m, id)) won += num(en, "won");
				if ("finished".equals(field(m, "status")) && won > 0) out.add(obj("title", field(m, "title"), "amount", text(won), "date", field(m, "match_date")));
			}
			out.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString()).reversed());
			JsonArray arr = new JsonArray();
			out.forEach(arr::add);
			return arr;
		});
	}

	/** Called by signup.php once the new user is stored (its refer_by may name a referrer's refer_code). */
	static void onSignup(JsonObject newUser) {
		if (referrer(newUser) != null) reward(newUser, "Signup Bonus", promoPlus());
	}

	/** Called by the match join once the user's entries are stored, with the match's entry fee per slot. */
	static void onJoin(JsonObject user, double entryFee) {
		JsonObject by = referrer(user);
		if (by == null || entryFee < 10 || "yes".equals(field(user, "refer_paid"))) return;
		user.addProperty("refer_paid", "yes");
		reward(by, "Referral reward: " + field(user, "username"), promoPlus());
	}

	/** The user whose refer_code this user signed up with, or null. */
	static JsonObject referrer(JsonObject u) {
		String code = field(u, "refer_by");
		JsonObject by = code.isEmpty() ? null : find("users", "refer_code", code);
		return by == u ? null : by;
	}

	private static double promoPlus() {
		return num(settings(), "promo_plus");
	}

	/** A lucky-draw prize already credited with reward() is listed once, as its rewards record. */
	private static boolean credited(List<JsonObject> rewards, JsonObject prize) {
		for (JsonObject w : rewards) {
			if (w.get("title").equals(prize.get("title")) && w.get("amount").equals(prize.get("amount"))) return true;
		}
		return false;
	}
}
