/* Backend stand-in: referral and reward paths (see Backend.java). */
package backend;

import static backend.Backend.*;

class ReferralPaths {
	static void register() {
	}
}
