/* Backend stand-in: Google's token endpoint and push-send endpoint, plain sign-in and push stand-ins (see Backend.java). */
package backend;

import static backend.Backend.*;

class GooglePaths {
	static void register() {
	}
}
