/* Backend stand-in: start, sign-in and account paths (see Backend.java). */
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;

class AccountPaths {
	static void register() {
		app("check_maintenance.php", r -> obj("success", "true", "maintenance_mode", field(settings(), "maintenance_mode"),
				"message", field(settings(), "maintenance_message")));
		app("check_update.php", r -> obj("success", "true", "version", field(settings(), "version"), "title", field(settings(), "update_title"),
				"description", field(settings(), "update_description"), "download_url", field(settings(), "download_url")));
		// an unknown user is not signed in
		app("user_check.php", r -> {
			JsonObject user = user(r.param("userId"));
			return obj("status", user == null ? "logged_out" : user.get("status").getAsString());
		});
		app("login.php", r -> {
			JsonObject user = find("users", "email", r.param("email").trim());
			if (user == null || !user.get("password").getAsString().equals(r.param("password"))) return failed("Invalid email or password");
			if (!user.get("status").getAsString().equals("banned")) user.addProperty("status", "logged_in");
			user.addProperty("token", r.param("token"));
			return success("userId", user.get("id").getAsString(), "message", "Welcome back, " + user.get("first_name").getAsString());
		});
		app("signup.php", r -> {
			for (String field : new String[] {"first_name", "last_name", "username", "mobile", "email", "password"}) {
				if (r.param(field).trim().isEmpty()) return failed("Please fill in " + field.replace('_', ' '));
			}
			if (find("users", "email", r.param("email").trim()) != null) return failed("This email is already registered");
			if (find("users", "username", r.param("username").trim()) != null) return failed("This username is already taken");
			String referBy = r.param("refer_by").trim();
			if (!referBy.isEmpty() && find("users", "refer_code", referBy) == null) return failed("Invalid refer code");
			String id = String.valueOf(nextId("users"));
			JsonObject user = obj("id", id, "first_name", r.param("first_name").trim(), "last_name", r.param("last_name").trim(),
					"username", r.param("username").trim(), "email", r.param("email").trim(), "password", r.param("password"),
					"mobile", r.param("mobile").trim(), "refer_code", r.param("username").trim().toUpperCase().replaceAll("[^A-Z0-9]", "") + id,
					"refer_by", referBy, "status", "logged_in", "balance", "0", "winning_balance", "0",
					"joined_at", java.time.LocalDate.now().toString(), "token", r.param("token"));
			list("users").add(user);
			ReferralPaths.onSignup(user);
			return success("userId", id, "message", "Account created, please log in");
		});
		app("reset_password.php", r -> find("users", "email", r.param("email").trim()) == null
				? obj("success", "false", "message", "No account with this email")
				: obj("success", "true", "message", "A reset link was sent to " + r.param("email").trim()));
		app("get_home_popup.php", r -> field(settings(), "home_popup").equals("on")
				? success("img_link", field(settings(), "home_popup_image"), "click_link", field(settings(), "home_popup_link"))
				: failed("No popup"));
		app("get_home_announcement.php", r -> field(settings(), "home_announcement").isEmpty()
				? failed("No announcement") : success("text", field(settings(), "home_announcement")));
		app("get_slider.php", r -> list("slider"));
		app("get_more.php", r -> list("more"));
		app("log_out.php", r -> {
			JsonObject user = user(r.param("userId"));
			if (user == null) return failed("User not found");
			if (!user.get("status").getAsString().equals("banned")) user.addProperty("status", "logged_out");
			return success("message", "Logged out");
		});
	}
}
