/* Backend stand-in: match lists, slots, joins and results (see Backend.java). */
package backend;

import static backend.Backend.*;

class MatchPaths {
	static void register() {
	}
}
