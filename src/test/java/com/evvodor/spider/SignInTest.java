/*
 * Tests of the start chain, login, password reset, signup and the maintenance and update screens,
 * including how each one reacts when a backend path fails or answers with an error page.
 * MainActivity's routing is seen through the next activity it starts, which opened reduces to a
 * simple class name. Dialogs are found through ShadowAlertDialog's latest dialog, and toasts
 * through ShadowToast or the inherited wait helpers. The permission grant before each test and the
 * handler restore after it keep the repeated start-chain runs in one JVM independent of each
 * other.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class SignInTest extends BackendTest {
	/**
	 * JUnit creates a new instance for each test method, so this field captures the JVM's handler
	 * before any activity of that test runs.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void allowNotifications() {
		// Granted up front so the start chain runs with the permission already held.
		shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
	}

	/** MainActivity installs a process-wide crash handler that exits; the test JVM keeps its own. */
	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/** Runs the start chain, or waits on a screen, and returns the simple name of the screen opened. */
	private String opened(Activity from) {
		// With null it starts MainActivity and follows the start chain; otherwise it waits on a
		// screen the test has already started.
		Activity screen = from != null ? from : start(MainActivity.class);
		// The next screen is polled for, not read at once, because the tested screens start it
		// only after the server answers.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// getShortClassName gives a name relative to the package, such as .LoginActivity, and
		// substring(1) drops the leading dot.
		return next(screen).getComponent().getShortClassName().substring(1);
	}

	/** The message of the failure dialog (or the dialog holding view id), once it is up. */
	private AlertDialog dialogWith(int id, AlertDialog notThis) {
		// The wait requires a dialog other than notThis that also contains the view id, so a
		// second failure dialog is not mistaken for the first one, which the shadow still reports.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notThis && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog) {
		// Failure dialogs put their message in t2.
		return ((TextView) dialog.findViewById(R.id.t2)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void startRoutesByTheStoredUser() {
		// With the userId preference cleared, the start chain must go to login.
		context.getSharedPreferences("userId", 0).edit().clear().commit();
		assertEquals("LoginActivity", opened(null));
		Backend.user("13").addProperty("status", "logged_out");
		// User 13 is marked logged_out on the backend, so its stored id must route to login, while
		// 12 and 14 reach home.
		String[][] cases = {{"12", "HomeActivity"}, {"14", "HomeActivity"}, {"13", "LoginActivity"}};
		for (String[] c : cases) {
			context.getSharedPreferences("userId", 0).edit().putString("userId", c[0]).commit();
			// The assertion message names the user id, so a failure shows which case broke.
			assertEquals("user " + c[0], c[1], opened(null));
		}
	}

	@Test
	public void maintenanceShowsTheMessageAndCloses() {
		// With maintenance_mode on, the chain must route to the maintenance screen, which then
		// shows the stored maintenance message.
		Backend.settings().addProperty("maintenance_mode", "true");
		assertEquals("MaintainanceActivity", opened(null));
		MaintainanceActivity screen = start(MaintainanceActivity.class);
		TextView message = screen.findViewById(R.id.textview2);
		waitFor(() -> message.getText().toString().equals("We are upgrading our servers. Please come back soon."));
		// linear7 is the close control; the test checks that it finishes the screen.
		screen.findViewById(R.id.linear7).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anotherVersionShowsTheUpdateAndItsDownload() {
		// A version other than the app's own must route to the update screen.
		Backend.settings().addProperty("version", "1.1");
		assertEquals("UpdateActivity", opened(null));
		UpdateActivity screen = start(UpdateActivity.class);
		TextView version = screen.findViewById(R.id.version);
		waitFor(() -> version.getText().length() > 0);
		// The three texts are joined with spaces, so one comparison covers title, version and
		// description.
		assertEquals("New update available Version: 1.1 This version brings faster match lists.", ((TextView) screen.findViewById(R.id.title)).getText()
				+ " " + version.getText() + " " + ((TextView) screen.findViewById(R.id.description)).getText());
		screen.findViewById(R.id.linear18).performClick();
		Intent open = next(screen);
		// Action and data are joined the same way, so one assertion checks that linear18 opens the
		// download link for viewing.
		assertEquals(Intent.ACTION_VIEW + " https://backend.example/download/spider.apk", open.getAction() + " " + open.getDataString());
	}

	@Test
	public void loginChecksFieldsPasswordAndStoresTheUser() {
		LoginActivity login = start(LoginActivity.class);
		// The empty email is refused first, then the empty password, each with its own toast.
		login.findViewById(R.id.login_l).performClick();
		assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
		type(login, R.id.Edittext_Email, "meera@example.com");
		login.findViewById(R.id.login_l).performClick();
		assertEquals("Please Enter Valid Password", ShadowToast.getTextOfLatestToast());

		EditText password = login.findViewById(R.id.Edittext_Password);
		password.setText("wrong");
		// Each tap of Show switches the field's input type and the button's label; the two
		// asserted numbers are the values expected for the shown and hidden states.
		login.findViewById(R.id.Show).performClick();
		assertEquals(145 + " Hide", password.getInputType() + " " + ((TextView) login.findViewById(R.id.Show)).getText());
		login.findViewById(R.id.Show).performClick();
		assertEquals(129, password.getInputType());

		login.findViewById(R.id.login_l).performClick();
		// notThis is null because no dialog has been shown yet in this test.
		AlertDialog failure = dialogWith(R.id.t2, null);
		assertEquals("Invalid email or password", text(failure));
		// Tapping bt must close the dialog so the next attempt starts from a clean screen.
		failure.findViewById(R.id.bt).performClick();
		assertFalse(failure.isShowing());

		password.setText("secret13");
		login.findViewById(R.id.login_l).performClick();
		// A correct password must open home, store the returned id 13 in userId and toast the
		// server's welcome message.
		assertEquals("HomeActivity", opened(login));
		assertEquals("13", context.getSharedPreferences("userId", 0).getString("userId", ""));
		assertEquals("Welcome back, Meera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordToastsTheServersMessage() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.textview3).performClick();
		// textview3 opens the reset dialog, which is found by its type input field.
		AlertDialog reset = dialogWith(R.id.type, null);
		((EditText) reset.findViewById(R.id.type)).setText("ravi@example.com");
		reset.findViewById(R.id.send).performClick();
		// The toast must be the server's own message, which repeats the trimmed email.
		waitForToast("A reset link was sent to ravi@example.com");
	}

	@Test
	public void signupChecksFieldsRefersAndCreatesAUserWhoCanLogIn() {
		SignupActivity signup = start(SignupActivity.class);
		int[] fields = {R.id.Edittext_First_Name, R.id.Edittext_Last_Name, R.id.Edittext_Username, R.id.Edittext_No, R.id.Edittext_Email, R.id.Edittext_Password};
		String[] missing = {"First Name", "Last Name", "Username", "Number", "Email Address", "Password"};
		// The username and email belong to an existing user, so the server refuses them below,
		// email first.
		String[] values = {"Asha", "Rao", "ravi", "9876500099", "ravi@example.com", "asha99"};
		// Each pass presses Sign up with only the first n fields filled, so the toast must name
		// field n; the order of fields and missing must follow the screen's own order of checks.
		for (int n = 0; n < fields.length; n++) {
			signup.findViewById(R.id.Signup_l).performClick();
			assertEquals("Please Enter " + missing[n], ShadowToast.getTextOfLatestToast());
			type(signup, fields[n], values[n]);
		}

		TextView apply = signup.findViewById(R.id.refer_btn);
		type(signup, R.id.refer, "RAVI12");
		apply.performClick();
		assertEquals("Applied Refer Code Applied", apply.getText() + " " + ShadowToast.getTextOfLatestToast());
		// cardview1 must clear the refer field and set the button back to Apply, which is why the
		// code is typed and applied a second time before signing up.
		signup.findViewById(R.id.cardview1).performClick();
		// The label and the field text are joined, so one assertion checks both the Apply label
		// and the empty field.
		assertEquals("Apply", apply.getText() + ((EditText) signup.findViewById(R.id.refer)).getText().toString());
		type(signup, R.id.refer, "RAVI12");
		apply.performClick();

		signup.findViewById(R.id.Signup_l).performClick();
		AlertDialog failure = dialogWith(R.id.t2, null);
		assertEquals("This email is already registered", text(failure));
		failure.findViewById(R.id.bt).performClick();
		type(signup, R.id.Edittext_Email, "asha@example.com");
		signup.findViewById(R.id.Signup_l).performClick();
		// The server checks the email before the username, so fixing the email brings up the taken
		// username; passing the first dialog makes dialogWith wait for a new one.
		assertEquals("This username is already taken", text(dialogWith(R.id.t2, failure)));

		type(signup, R.id.Edittext_Username, "asha");
		signup.findViewById(R.id.Signup_l).performClick();
		// A successful signup must go to login, yet the new id must already be stored in userId.
		assertEquals("LoginActivity", opened(signup));
		JsonObject asha = Backend.find("users", "email", "asha@example.com");
		assertEquals(asha.get("id").getAsString(), context.getSharedPreferences("userId", 0).getString("userId", ""));
		// refer_code is the username uppercased with non-alphanumerics removed, followed by the
		// new id; for example, username ab-c with id 20 gives ABC20.
		assertEquals("RAVI12 ASHA" + asha.get("id").getAsString(), asha.get("refer_by").getAsString() + " " + asha.get("refer_code").getAsString());

		// The created account must then be able to log in with its own password.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.Edittext_Email, "asha@example.com");
		type(login, R.id.Edittext_Password, "asha99");
		login.findViewById(R.id.login_l).performClick();
		assertEquals("HomeActivity", opened(login));
	}

	@Test
	public void startSaysSoWhenACheckFailsOrAnswersAnErrorPage() throws Exception {
		String offline = "Please Check Internet Connection.";
		// Each case pairs a path with a fault body and the expected text: a null body expects the
		// offline message, and an HTML or empty body expects Error.
		String[][] cases = {{"check_maintenance.php", null, offline}, {"check_maintenance.php", "<html>Bad Gateway</html>", "Error"},
				{"check_update.php", null, offline}, {"check_update.php", "", "Error"}, {"user_check.php", null, offline}};
		for (String[] c : cases) {
			// Reset before each case so the previous case's fault and data do not carry into the
			// next start.
			Backend.reset();
			Backend.fault(c[0], c[1]);
			// Toasts are reset so waitForShown cannot match the message from the previous case.
			ShadowToast.reset();
			MainActivity main = start(MainActivity.class);
			waitForShown(c[2]);
			// The start screen must stay open after the failure and must not finish.
			assertFalse(c[0], main.isFinishing());
		}
	}

	@Test
	public void maintenanceAndUpdateScreensCloseTheirLoadingWhenTheCheckFailsOrAnswersAnErrorPage() {
		String[][] cases = {{"check_maintenance.php", null, "Please Check Internet Connection"}, {"check_maintenance.php", "<html>Bad Gateway</html>", "Error"},
				{"check_update.php", null, "Please Check Internet Connection"}, {"check_update.php", "<html>Bad Gateway</html>", "Error"}};
		Activity screen = null;
		for (String[] c : cases) {
			Backend.fault(c[0], c[1]);
			ShadowToast.reset();
			// Each case starts the screen that calls the failing path directly, without going
			// through the start chain.
			Class<? extends Activity> type = c[0].equals("check_update.php") ? UpdateActivity.class : MaintainanceActivity.class;
			screen = start(type);
			waitForShown(c[2]);
			// The inherited loading check must report false, meaning the screen dismissed its
			// progress indicator even though the check failed.
			assertFalse(c[0], loading());
		}
		// the update screen got no download link
		screen.findViewById(R.id.linear18).performClick();
		assertNull(next(screen));
	}

	@Test
	public void loginAndSignupSayWhyWhenTheServerFailsOrAnswersAnErrorPage() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.Edittext_Email, "meera@example.com");
		type(login, R.id.Edittext_Password, "secret13");
		// Both fields are valid, so only the fault on login.php decides the outcome.
		Backend.fault("login.php", null);
		login.findViewById(R.id.login_l).performClick();
		waitForShown("Please Check Internet Connection");
		assertFalse(loading());
		Backend.fault("login.php", "<html>Bad Gateway</html>");
		login.findViewById(R.id.login_l).performClick();
		// When the server answers with an error page, login shows a generic failure dialog, not
		// the offline toast.
		assertEquals("Something went wrong.", text(dialogWith(R.id.t2, null)));

		SignupActivity signup = start(SignupActivity.class);
		int[] fields = {R.id.Edittext_First_Name, R.id.Edittext_Last_Name, R.id.Edittext_Username, R.id.Edittext_No, R.id.Edittext_Email, R.id.Edittext_Password};
		String[] values = {"Asha", "Rao", "asha", "9876500099", "asha@example.com", "asha99"};
		for (int n = 0; n < fields.length; n++) type(signup, fields[n], values[n]);
		Backend.fault("signup.php", "<html>Bad Gateway</html>");
		signup.findViewById(R.id.Signup_l).performClick();
		waitForShown("Something went wrong");
		// Signup is tested in the opposite order (error page first, then failed connection), and
		// toasts are reset in between so the second wait sees a new message.
		Backend.fault("signup.php", null);
		ShadowToast.reset();
		signup.findViewById(R.id.Signup_l).performClick();
		waitForShown("Please Check Internet Connection");
		assertFalse(loading());
	}
}
