/* Backend stand-in: wallet, coins and withdrawal paths (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;

class WalletPaths {
	static void register() {
		app("get_balance.php", r -> {
			com.google.gson.JsonObject user = user(r.param("userId"));
			return user == null ? failed("User not found") : success("total_balance", user.get("balance").getAsString());
		});
		// the deposit settings AddCoinActivity reads: gateway key, minimum, the user's mobile
		app("fetch_data.php", r -> {
			JsonObject user = user(r.param("user_id"));
			if (user == null) return failed("User not found");
			return success("zap_key", settings().get("zap_key").getAsString(), "min", settings().get("min_add").getAsString(),
					"mobile", user.get("mobile").getAsString());
		});
		// credits a paid order to the user, once per order id
		app("verify_and_add.php", r -> {
			JsonObject user = user(r.param("user_id"));
			String orderId = r.param("order_id");
			double amount;
			try {
				amount = Double.parseDouble(r.param("amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (user == null) return failed("User not found");
			if (orderId.isEmpty() || amount <= 0) return failed("Invalid order");
			if (find("orders", "order_id", orderId) != null) return failed("Order " + orderId + " is already credited");
			credit(user, amount);
			list("orders").add(obj("order_id", orderId, "user_id", user.get("id").getAsString(), "amount", text(amount),
					"status", "credited", "date", java.time.LocalDate.now().toString()));
			return success("message", "Coins added", "total_balance", user.get("balance").getAsString());
		});
		app("get_withdrawal_packages.php", r -> list("withdrawal_packages"));
		// WithdrawalActivity sends {upi, amount, withdrawal_type}: amount is in coins;
		// Withdrawal2Activity sends {withdrawer_name, upi_id, amount, withdrawal_type}: the package's coins are taken
		app("add_withdrawal.php", r -> {
			JsonObject user = user(r.param("userId"));
			if (user == null) return failed("User not found");
			String type = r.param("withdrawal_type");
			String address;
			String amount = r.param("amount");
			double coins;
			if (!r.param("upi_id").isEmpty()) {
				address = r.param("upi_id");
				JsonObject pack = null;
				for (com.google.gson.JsonElement e : list("withdrawal_packages")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("type").getAsString().equals(type) && p.get("amount").getAsString().equals(amount)) pack = p;
				}
				if (pack == null) return failed("Withdrawal package not found");
				coins = num(pack, "coins");
			} else {
				address = r.param("upi");
				try {
					coins = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					coins = 0;
				}
				if (coins <= 0) return failed("Enter a valid amount");
			}
			if (address.isEmpty()) return failed("Enter a UPI id or email address");
			if (num(user, "balance") < coins) return failed("Not enough coins: you have " + user.get("balance").getAsString());
			credit(user, -coins);
			list("withdrawals").add(obj("id", String.valueOf(nextId("withdrawals")), "user_id", user.get("id").getAsString(),
					"withdrawer_name", r.param("withdrawer_name"), "address", address, "withdrawal_type", type, "amount", amount,
					"coins", text(coins), "status", "pending", "date", java.time.LocalDate.now().toString()));
			return success("message", "Withdrawal request added");
		});
	}
}
