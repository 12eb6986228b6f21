/* Backend stand-in: the information pages' paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class InfoPaths {
	static void register() {
		app("fetch_settings.php", r -> success("about_us", settings().get("about_us").getAsString(),
				"terms_conditions", settings().get("terms_conditions").getAsString()));
		app("get_settings.php", r -> obj("refer_txt", settings().get("refer_txt").getAsString(),
				"promo_plus", settings().get("promo_plus").getAsString(),
				"whatsapp_link", settings().get("whatsapp_link").getAsString()));
	}
}
