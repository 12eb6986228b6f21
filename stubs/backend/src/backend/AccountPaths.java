/* Backend stand-in: start, sign-in and account paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class AccountPaths {
	static void register() {

	}
}
