/* Backend stand-in: lucky draw paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class LuckyDrawPaths {
	static void register() {
	}
}
