/* Backend stand-in: referral and reward paths (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;

class ReferralPaths {
	static void register() {
	}

	/** Called by signup.php once the new user is stored (its refer_by may name a referrer's refer_code). */
	static void onSignup(JsonObject newUser) {
	}

	/** Called by the match join once the user's entries are stored, with the match's entry fee per slot. */
	static void onJoin(JsonObject user, double entryFee) {
	}
}
