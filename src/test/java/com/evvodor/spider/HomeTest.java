/*
 * Robolectric tests that drive HomeActivity through its bottom-bar buttons. They check the pages,
 * dialogs, stored preferences and started intents against the data Backend serves, and they check
 * FCMService's notifications. page clicks a bar button and returns that fragment's view once its
 * balance shows, opens clicks a view and reports the screen it started, and dialogWith waits for
 * an alert containing a given view. Every test depends on BackendTest having written the url and
 * userId preferences before the screen starts. Network answers arrive on the main looper, so
 * assertions about them go through waitFor.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

public class HomeTest extends BackendTest {
	/**
	 * Captured when the test instance is built, before any MainActivity runs, so
	 * restoreCrashHandler can reinstall the JVM's own handler.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** MainActivity (reached on logout) installs a process-wide crash handler that exits; the test JVM keeps its own. */
	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/** The page the bottom-bar button shows, once its balance has arrived. */
	private View page(HomeActivity home, int menu, Class<? extends Fragment> type) {
		home.findViewById(menu).performClick();
		// Idling commits the fragment switch the click queued. Without it the search below could
		// miss the new page.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// The manager holds every attached page, so pages are picked out by type.
			if (!type.isInstance(f)) continue;
			TextView balance = f.getView().findViewById(R.id.balance);
			// "500" is the balance Backend gives the default user. Waiting for it ensures the
			// balance reply has been applied before the caller inspects the page.
			waitFor(() -> balance.getText().toString().equals("500"));
			return f.getView();
		}
		// Reached only when no fragment of the requested type is attached after the click.
		throw new AssertionError("no page " + type);
	}

	/** Clicks a view and returns the screen it opened: its class name, or its action and data. */
	private String opens(HomeActivity home, View view) {
		view.performClick();
		Intent to = next(home);
		// An explicit intent gives a short class name such as ".WalletActivity"; an implicit one
		// gives action and data such as "android.intent.action.VIEW <link>". The click must start
		// something, or next returns null and this line throws.
		return to.getComponent() != null ? to.getComponent().getShortClassName() : to.getAction() + " " + to.getDataString();
	}

	private AlertDialog dialogWith(int id) {
		// Both conditions are checked because another alert, such as the ban dialog or popup, may
		// be latest at first; this waits until the latest one holds the wanted view.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeStartsOnHomeStoresSettingsAndExitsOnDoubleBack() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		ViewPager pager = home.findViewById(R.id.viewpager1);
		SharedPreferences setting = context.getSharedPreferences("setting", 0);
		// Home stores the settings and the promo code from separate replies, so both keys are
		// awaited before they are compared.
		waitFor(() -> setting.contains("promo_plus") && context.getSharedPreferences("promo", 0).contains("promo"));
		assertEquals(Backend.settings().get("refer_txt").getAsString(), setting.getString("refer_txt", ""));
		assertEquals("10", setting.getString("promo_plus", ""));
		assertEquals("RAVI12", context.getSharedPreferences("promo", 0).getString("promo", ""));
		assertEquals("android.intent.action.VIEW https://backend.example/support", opens(home, home.findViewById(R.id._fab)));
		// starts on Home; the bar lights the icon of the page shown: More, Home, Profile
		ImageView[] icons = {home.findViewById(R.id.earn1), home.findViewById(R.id.play1), home.findViewById(R.id.me1)};
		// At n = 0 nothing is clicked, so the expected 1 is the start page. Then Menu2 gives page
		// 0, Menu3 page 2, and Menu1 page 1 again, which checks that returning also relights the
		// icon. icons[k] belongs to page k, so only the current page's icon may be white.
		int[] menus = {R.id.Menu1, R.id.Menu2, R.id.Menu3, R.id.Menu1};
		for (int n = 0; n < menus.length; n++) {
			if (n > 0) home.findViewById(menus[n]).performClick();
			assertEquals(new int[] {1, 0, 2, 1}[n], pager.getCurrentItem());
			for (int k = 0; k < 3; k++) {
				String colour = k == pager.getCurrentItem() ? "#FFFFFF" : "#666666";
				assertEquals(new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP), icons[k].getColorFilter());
			}
		}

		home.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		// After 300 ms and an idle the screen is still open, and the second press finishes it, so
		// the double-press window outlasts 300 ms.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannedUserGetsTheBanDialogWhoseContactOpensSupportAndExitCloses() {
		// User 14 is the account for which the test expects the ban dialog.
		context.getSharedPreferences("userId", 0).edit().putString("userId", "14").commit();
		HomeActivity home = start(HomeActivity.class);
		AlertDialog ban = dialogWith(R.id.bt1);
		assertTrue(ban.isShowing());
		// The contact button's link comes from the stored settings, so those are awaited before
		// bt2 is clicked.
		waitFor(() -> context.getSharedPreferences("setting", 0).contains("promo_plus"));
		assertEquals("android.intent.action.VIEW " + Backend.settings().get("whatsapp_link").getAsString(), opens(home, ban.findViewById(R.id.bt2)));
		ban.findViewById(R.id.bt1).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void popupShowsTheBannerThatOpensItsLink() {
		// Switching home_popup on in Backend's settings before start makes home show the banner
		// dialog; dialogWith picks it out by its image view.
		Backend.settings().addProperty("home_popup", "on");
		HomeActivity home = start(HomeActivity.class);
		AlertDialog popup = dialogWith(R.id.img);
		assertEquals("android.intent.action.VIEW https://backend.example/offers", opens(home, popup.findViewById(R.id.img)));
		popup.findViewById(R.id.close).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void homePageShowsSliderAnnouncementShortcutsAndCategories() {
		HomeActivity home = start(HomeActivity.class);
		View page = page(home, R.id.Menu1, HomefragFragmentActivity.class);
		TextView announcement = page.findViewById(R.id.textview7);
		waitFor(() -> announcement.getText().length() > 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.linear14).getVisibility());
		assertEquals("Weekend Free Fire cup: double prize pool.", announcement.getText().toString());

		// linear115 is the balance card, and it opens the wallet.
		assertEquals(".WalletActivity", opens(home, page.findViewById(R.id.linear115)));
		ViewPager slider = page.findViewById(R.id.viewpager_slider);
		// Waits for the click listener, not only the two slides, so the click below actually opens
		// the slide's link.
		waitFor(() -> slider.getChildCount() == 2 && slider.getChildAt(0).findViewById(R.id.cardview1).hasOnClickListeners());
		assertEquals("android.intent.action.VIEW https://backend.example/offers", opens(home, slider.getChildAt(0).findViewById(R.id.cardview1)));
		int[] shortcuts = {R.id.linear134, R.id.linear137, R.id.linear138};
		String[] statuses = {"ongoing", "upcoming", "result"};
		for (int n = 0; n < 3; n++) {
			page.findViewById(shortcuts[n]).performClick();
			Intent matches = next(home);
			// All three shortcuts open one screen and differ only in the status extra.
			assertEquals(".FetchUserMatchesActivity " + statuses[n], matches.getComponent().getShortClassName() + " " + matches.getStringExtra("status"));
		}

		AdapterView<?> grid = page.findViewById(R.id.gridview4);
		waitFor(() -> grid.getChildCount() == 3 && grid.getChildAt(1).findViewById(R.id.cardview2).hasOnClickListeners());
		assertEquals("BGMI", ((TextView) grid.getChildAt(1).findViewById(R.id.textview12)).getText().toString());
		grid.getChildAt(1).findViewById(R.id.cardview2).performClick();
		Intent category = next(home);
		assertEquals(".MatchhActivity BGMI", category.getComponent().getShortClassName() + " " + category.getStringExtra("title"));
		// Tapping a category also stores its name in the "cat" preferences, besides passing it as
		// the title extra.
		assertEquals("BGMI", context.getSharedPreferences("cat", 0).getString("category", ""));
	}

	@Test
	public void morePageOpensItsCardsAndShares() {
		HomeActivity home = start(HomeActivity.class);
		// The share text built on this page ends with the stored promo code, so the code must be
		// stored before the page is used.
		waitFor(() -> context.getSharedPreferences("promo", 0).contains("promo"));
		View page = page(home, R.id.Menu2, MoreFragmentActivity.class);
		AdapterView<?> list = page.findViewById(R.id.listview1);
		waitFor(() -> list.getChildCount() == 3);
		String[] opened = {".ReferEarnActivity", ".LuckyDrawActivity", "android.intent.action.VIEW https://backend.example/channel"};
		for (int n = 0; n < 3; n++) assertEquals(opened[n], opens(home, list.getChildAt(n).findViewById(R.id.cardview1)));
		assertEquals(".WalletActivity", opens(home, page.findViewById(R.id.linear115)));
		page.findViewById(R.id.imageview63).performClick();
		// The share goes through a chooser, and the text is on the wrapped intent. Expected is
		// refer_txt followed directly by the promo code.
		Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Backend.settings().get("refer_txt").getAsString() + "RAVI12", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void profileShowsStatsOpensRowsAndLogsOut() {
		HomeActivity home = start(HomeActivity.class);
		View page = page(home, R.id.Menu3, ProfileFragmentActivity.class);
		TextView username = page.findViewById(R.id.username_txt);
		waitFor(() -> username.getText().length() > 0);
		assertEquals("ravi 2 6 120", username.getText() + " " + ((TextView) page.findViewById(R.id.Matches_played_0)).getText() + " "
				+ ((TextView) page.findViewById(R.id.Total_kill_0)).getText() + " " + ((TextView) page.findViewById(R.id.Win_amount_0)).getText());
		int[] rows = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4, R.id.option_5, R.id.option_6, R.id.option_7, R.id.option_8,
				R.id.option_9, R.id.option_10, R.id.option_11, R.id.option_12, R.id.option_13, R.id.option_15, R.id.linear120};
		Class<?>[] screens = {EditProfile2Activity.class, WalletActivity.class, FetchUserMatchesActivity.class, MyOrderActivity.class,
				MyStatisticsActivity.class, MyRewardsActivity.class, MyReferralsActivity.class, AnnouncementActivity.class, TopPlayerActivity.class,
				LeaderboardRefActivity.class, AppTutorialActivity.class, AboutUsActivity.class, CoustomerSupportActivity.class,
				TermsAndConditionActivity.class, ChangeLanguageActivity.class};
		// Rows and screens pair by index, 15 each. option_14 is kept out because it opens a
		// chooser instead of a screen.
		for (int n = 0; n < rows.length; n++) assertEquals("." + screens[n].getSimpleName(), opens(home, page.findViewById(rows[n])));
		page.findViewById(R.id.option_14).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());

		Switch notifications = page.findViewById(R.id.switch2);
		notifications.setChecked(false);
		// Unchecking notifications is refused: the switch stays on and a toast explains.
		assertTrue(notifications.isChecked());
		assertEquals("Function Currently Not Available", ShadowToast.getTextOfLatestToast());
		// Every media source reports a 1000 ms length, so the music player can prepare under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Switch music = page.findViewById(R.id.switch3);
		music.setChecked(true);
		// A second HomeActivity's profile switch is already on, which shows that the music choice
		// is stored.
		assertTrue(((Switch) page(start(HomeActivity.class), R.id.Menu3, ProfileFragmentActivity.class).findViewById(R.id.switch3)).isChecked());
		music.setChecked(false);
		assertEquals("off", context.getSharedPreferences("music", 0).getString("music", ""));

		page.findViewById(R.id.option_17).performClick();
		waitFor(() -> ShadowToast.showedToast("Logged out"));
		Intent restart = next(home);
		shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
		// The intent logout started is replayed into a real MainActivity, with the notification
		// permission granted beforehand. The test then waits for MainActivity to move on and
		// expects the login screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(".LoginActivity", next(main).getComponent().getShortClassName());
	}

	@Test
	public void profileToastsTheServersMessageForAnUnknownUser() {
		// User 99 is not in Backend, so the profile request answers with its error message.
		context.getSharedPreferences("userId", 0).edit().putString("userId", "99").commit();
		start(HomeActivity.class).findViewById(R.id.Menu3).performClick();
		waitFor(() -> ShadowToast.showedToast("User not found"));
	}

	@Test
	public void fcmPostsANotificationOnTheChannelItsSoundPicks() {
		FCMService service = Robolectric.setupService(FCMService.class);
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Sound value to channel: case does not matter for Sound1 and sound2, "none" has its own
		// channel, and an empty value uses the default channel.
		String[][] cases = {{"Sound1", "fcm_channel_sound1"}, {"sound2", "fcm_channel_sound2"}, {"Sound3", "fcm_channel_sound3"},
				{"none", "fcm_channel_none"}, {"", "fcm_channel"}};
		for (String[] c : cases) {
			service.onMessageReceived(new RemoteMessage.Builder("spider@fcm.googleapis.com").addData("title", "Room ready")
					.addData("body", "Match 3 starts soon").addData("sound", c[0]).addData("extraData", "3").build());
			waitFor(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.getChannelId().equals(c[1])));
		}
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Room ready", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// A message with a title but no body posts nothing, so the count stays at the five from
		// the loop.
		service.onMessageReceived(new RemoteMessage.Builder("spider@fcm.googleapis.com").addData("title", "No body").build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void homeOutlivesErrorPagesAndEmptyAnswersAndOpensNoEmptyLink() {
		// Each endpoint answers with an HTML error page or an empty body instead of JSON.
		Backend.fault("get_home_popup.php", "<html>Bad Gateway</html>");
		Backend.fault("get_user.php", "");
		Backend.fault("get_settings.php", "");
		Backend.fault("get_balance.php", "<html>Bad Gateway</html>");
		Backend.fault("get_home_announcement.php", "<html>Bad Gateway</html>");
		Backend.fault("get_more.php", "");
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.Menu2).performClick();
		// Visiting More and Profile makes their requests fail too. idleFor runs the callbacks, so
		// any crash in them throws here.
		idleFor(1000);
		home.findViewById(R.id.Menu3).performClick();
		idleFor(2000);
		View homePage = MatchListTest.page(home, HomefragFragmentActivity.class);
		// A failed balance falls back to "0", and the announcement panel stays hidden.
		assertEquals("0", ((TextView) homePage.findViewById(R.id.balance)).getText().toString());
		assertEquals(View.GONE, homePage.findViewById(R.id.linear14).getVisibility());
		home.findViewById(R.id._fab).performClick();
		MatchListTest.page(home, ProfileFragmentActivity.class).findViewById(R.id.linear122).performClick();
		// next pops each started intent, so null here means neither the floating button nor
		// linear122 opened anything while their links were empty.
		assertEquals(null, next(home));
	}

	@Test
	public void leavingHomeStopsTheSliderAndReleasesTheMusic() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The controller is kept so the test can later drive pause, stop and destroy.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		ViewPager slider = page(home, R.id.Menu1, HomefragFragmentActivity.class).findViewById(R.id.viewpager_slider);
		waitFor(() -> slider.getAdapter() != null);
		Switch music = page(home, R.id.Menu3, ProfileFragmentActivity.class).findViewById(R.id.switch3);
		Fragment profile = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileFragmentActivity).findFirst().get();
		music.setChecked(true);
		// The profile page's player is read by reflection.
		MediaPlayer first = ReflectionHelpers.getField(profile, "mp");
		music.setChecked(false);
		music.setChecked(true);
		// Switching off and on again must release the first player before a new one is made.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = ReflectionHelpers.getField(profile, "mp");
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		// A timer still running after destroy would throw on another thread within 3.5 s; none may
		// be reported.
		assertNull(crashAfter(3500));
	}

	@Test
	public void eachNotificationOpensWithItsOwnMessage() {
		FCMService service = Robolectric.setupService(FCMService.class);
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		for (String title : new String[] {"Room ready", "Results out"}) {
			int before = shadowOf(manager).getAllNotifications().size();
			service.onMessageReceived(new RemoteMessage.Builder("spider@fcm.googleapis.com").addData("title", title).addData("body", "Match 3").build());
			// The count must grow for each message, so neither message replaces the other.
			waitFor(() -> shadowOf(manager).getAllNotifications().size() > before);
		}
		for (Notification posted : shadowOf(manager).getAllNotifications()) {
			// Each notification's saved intent must carry its own title, so the two posted
			// notifications cannot share one intent.
			assertEquals(posted.extras.getString(Notification.EXTRA_TITLE), shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("title"));
		}
	}
}
