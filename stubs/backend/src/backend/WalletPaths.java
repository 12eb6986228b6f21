/* Backend stand-in: wallet, coins and withdrawal paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class WalletPaths {
	static void register() {
		app("get_balance.php", r -> {
			com.google.gson.JsonObject user = user(r.param("userId"));
			return user == null ? failed("User not found") : success("total_balance", user.get("balance").getAsString());
		});
	}
}
