/*
 * Robolectric tests for the referral, rewards, support, tutorial and language screens, run against
 * the Backend class. Each test does the same steps: seed SharedPreferences or Backend rows, start
 * an activity through the inherited start helper, wait for the screen to fill, then read its
 * views, the clipboard, toasts or the intents it launched. rows flattens a ListView into one
 * string, so a whole list is checked with one assertEquals. signIn changes the current user by
 * rewriting the userId preference, so every test that uses it calls it before start.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReferralTest extends BackendTest {

	private void signIn(String id) {
		// commit writes synchronously, unlike apply, so the id is stored before the next start
		// call returns.
		context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putString("userId", id).commit();
	}

	/** The texts of the list's rows, one string per row, its TextViews joined with "|". */
	private String rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listview1);
		// The wait ends when either the adapter is set or linear7 becomes visible, so a screen
		// that shows linear7 and never sets an adapter for an empty result still ends the wait.
		waitFor(() -> list.getAdapter() != null || screen.findViewById(R.id.linear7).getVisibility() == View.VISIBLE);
		// The fixed word empty is what tests compare against when the current user has no rows.
		if (list.getAdapter() == null) return "empty";
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter builds each row with no view to recycle, so rows are read whether or not
			// the ListView has laid them out.
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.textview1, R.id.textview2, R.id.textview3}) {
				TextView t = row.findViewById(id);
				// Ids missing from a row's layout give null and are skipped, so a two-column row
				// yields a|b| and a three-column row a|b|c|; each row then ends with a newline.
				if (t != null) out.append(t.getText()).append('|');
			}
			out.append('\n');
		}
		return out.toString();
	}

	// Needs get_user.php (InfoPaths) for the refer code.
	@Test
	public void referEarnShowsCopiesAndSharesTheCode() {
		// refer_txt is the share prefix and promo_plus the reward amount; the assertions below
		// expect them in the share text and in the Earn 10 Rs message.
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("refer_txt", "Use my refer code: ").putString("promo_plus", "10").commit();
		// The code stored here is the one the assertions expect in textview6, on the clipboard and
		// in the share text.
		context.getSharedPreferences("promo", Context.MODE_PRIVATE).edit().putString("promo", "RAVI12").commit();
		ReferEarnActivity refer = start(ReferEarnActivity.class);
		TextView code = refer.findViewById(R.id.textview6);
		// textview6 fills after the screen starts, so the test waits for any text before
		// comparing.
		waitFor(() -> code.getText().length() > 0);
		assertEquals("RAVI12", code.getText().toString());
		assertTrue(((TextView) refer.findViewById(R.id.textview3)).getText().toString().contains("Earn 10 Rs When they join First Paid match"));

		// Tapping imageview1 must put the code on the system clipboard as the first item of the
		// primary clip.
		refer.findViewById(R.id.imageview1).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("RAVI12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		waitForToast("Refer Code Copy ✅");

		refer.findViewById(R.id.button1).performClick();
		// The share button is expected to launch a chooser whose wrapped EXTRA_INTENT carries
		// refer_txt followed directly by the code, with no separator added.
		Intent chooser = next(refer);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Use my refer code: RAVI12", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		refer.findViewById(R.id.imageview4).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Items are clicked through the shadow's stored listener, without showing the menu; item 0
		// must open the referral leaderboard and item 1 the user's own referral list.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		assertEquals(LeaderboardRefActivity.class.getName(), next(refer).getComponent().getClassName());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		assertEquals(MyReferralsActivity.class.getName(), next(refer).getComponent().getClassName());
	}

	@Test
	public void referralsAndLeaderboardListWhoSignedUpWithACode() {
		// Two of the three new users share one refer_by code and the third uses another, so the
		// lists below test both filtering and counting.
		Backend.list("users").add(Backend.obj("id", "15", "username", "arjun", "refer_code", "ARJUN15", "refer_by", "RAVI12", "joined_at", "2026-12-10"));
		Backend.list("users").add(Backend.obj("id", "16", "username", "neha", "refer_code", "NEHA16", "refer_by", "MEERA13", "joined_at", "2026-12-11"));
		Backend.list("users").add(Backend.obj("id", "17", "username", "dev", "refer_code", "DEV17", "refer_by", "RAVI12", "joined_at", "2026-12-12"));

		// Only the two users whose refer_by is the current user's code appear, each as a
		// username|Joined date pair.
		assertEquals("arjun|Joined 2026-12-10|\ndev|Joined 2026-12-12|\n", rows(start(MyReferralsActivity.class)));
		// The leaderboard ranks referrers by how many users named their code (two for the first,
		// one for the second) and shows each as #rank|username|Referred: count.
		assertEquals("#1|ravi|Referred: 2|\n#2|meera|Referred: 1|\n", rows(start(LeaderboardRefActivity.class)));
		// User 15 was referred by someone but has referred nobody, so its list must be empty.
		signIn("15");
		assertEquals("empty", rows(start(MyReferralsActivity.class)));
	}

	@Test
	public void rewardsListCreditedRewardsPrizesAndWinnings() {
		MyRewardsActivity rewards = start(MyRewardsActivity.class);
		// The current user's rows mix prizes and referral rewards, newest date first, each shown
		// as title|date|+amount.
		assertEquals("New Year Draw|2026-12-31|+300|\nFree Fire Sunday Clash|2026-12-06|+80|\nBGMI Erangel Classic|2026-12-05|+40|\n"
				+ "Referral reward: asha|2026-12-02|+10|\nReferral reward: kiran|2026-11-20|+10|\n", rows(rewards));
		rewards.findViewById(R.id.imageview1).performClick();
		// The back image finishes the activity and launches nothing.
		assertTrue(rewards.isFinishing());
		// User 14 has no credited rewards, so its list must be empty.
		signIn("14");
		assertEquals("empty", rows(start(MyRewardsActivity.class)));
	}

	// Needs signup.php (the account paths) to store the new user and call ReferralPaths.onSignup.
	@Test
	public void signupWithACodeGivesTheSignupBonus() throws Exception {
		// The form posts every field that signup.php reads, with refer_by set to an existing code
		// and an empty token.
		FormBody form = new FormBody.Builder().add("first_name", "Arjun").add("last_name", "Rao").add("username", "arjun")
				.add("mobile", "9876500015").add("email", "arjun@example.com").add("password", "secret15").add("refer_by", "RAVI12").add("token", "").build();
		// A real OkHttpClient call to the backend host; the test expects a 200 and then finds the
		// new user in Backend's users list by username.
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://backend.example/app/signup.php").post(form).build()).execute()) {
			assertEquals(200, response.code());
		}
		String id = Backend.find("users", "username", "arjun").get("id").getAsString();
		signIn(id);
		// The new user's only reward is a +10 signup bonus dated today, so the expected row is
		// built from LocalDate.now().
		assertEquals("Signup Bonus|" + java.time.LocalDate.now() + "|+10|\n", rows(start(MyRewardsActivity.class)));
	}

	@Test
	public void supportOpensTheSupportLink() {
		CoustomerSupportActivity support = start(CoustomerSupportActivity.class);
		support.findViewById(R.id.button1).performClick();
		// The one-slot array lets the lambda store the intent it polls for, because a lambda can
		// only capture effectively final locals.
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = next(support)) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals("https://backend.example/support", opened[0].getDataString());
	}

	@Test
	public void tutorialAndLanguagePagesOpenAndReturn() {
		AppTutorialActivity tutorial = start(AppTutorialActivity.class);
		// Only the word Withdraw is checked, not the full tutorial text.
		assertTrue(((TextView) tutorial.findViewById(R.id.textview2)).getText().toString().contains("Withdraw"));
		tutorial.findViewById(R.id.imageview1).performClick();
		assertTrue(tutorial.isFinishing());
		ChangeLanguageActivity language = start(ChangeLanguageActivity.class);
		assertEquals("English", ((TextView) language.findViewById(R.id.textview2)).getText().toString());
		// Tapping linear4 on the language screen must finish it, as imageview1 does on the
		// tutorial screen.
		language.findViewById(R.id.linear4).performClick();
		assertTrue(language.isFinishing());
	}

	@Test
	public void referEarnOutlivesAnErrorPage() {
		// get_user.php is made to answer with an HTML error page; the screen must not crash, and
		// after a second of idling textview6 stays empty.
		Backend.fault("get_user.php", "<html>Bad Gateway</html>");
		ReferEarnActivity refer = start(ReferEarnActivity.class);
		idleFor(1000);
		assertEquals("", ((TextView) refer.findViewById(R.id.textview6)).getText().toString());
	}
}
