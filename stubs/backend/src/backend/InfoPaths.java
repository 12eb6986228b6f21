/* Backend stand-in: the information pages' paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class InfoPaths {
	static void register() {
		app("fetch_settings.php", r -> success("about_us", settings().get("about_us").getAsString(),
				"terms_conditions", settings().get("terms_conditions").getAsString()));
	}
}
