/* Backend stand-in: one match's details, entries and members (see Backend.java). */
package backend;

import static backend.Backend.*;

class MatchInfoPaths {
	static void register() {
	}
}
