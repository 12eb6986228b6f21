/*
 * Tests the category screen with its upcoming, ongoing and results pages, the result screen and
 * the user's own matches screen. Static helpers, also used by MatchJoinTest, open a category as
 * the home screen does, find a page by fragment class, scroll a list until a row is laid out, and
 * wait for a page's empty panel. The tests read row fields, follow the intents fired by JOIN,
 * details, spectate and result buttons, and check full matches, missing watch links, empty
 * categories, reused row views and failed or empty answers.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class MatchListTest extends BackendTest {

	/** The category screen as the home screen opens it: prefs cat/category, then extra title. */
	static MatchhActivity category(BackendTest t, String title) {
		// commit writes the category synchronously, so it is stored before the activity starts and
		// reads it.
		t.context.getSharedPreferences("cat", Context.MODE_PRIVATE).edit().putString("category", title).commit();
		return t.start(MatchhActivity.class, new Intent(t.context, MatchhActivity.class).putExtra("title", title));
	}

	/** The view of the pager page of this class. */
	static View page(FragmentActivity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Row pos of a page's list, scrolled into view once the list shows it. */
	static View row(BackendTest t, View page, int pos) {
		ListView list = page.findViewById(R.id.listview1);
		// The list must be visible and hold more than pos items before it is scrolled.
		t.waitFor(() -> list.isShown() && list.getCount() > pos);
		list.setSelection(pos);
		t.waitFor(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
		// A ListView has children only for the rows on screen, so the child index is pos less the
		// first visible position; pos 5 with row 3 first visible is child 2.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void emptyPanel(BackendTest t, View page) {
		t.waitFor(() -> page.findViewById(R.id.linear2).isShown());
	}

	@Test
	public void categoryListsPerState() {
		MatchhActivity m = category(this, "Free Fire");
		assertEquals("Free Fire", text(m.getWindow().getDecorView(), R.id.textview21));
		// The balance arrives after start, so the test waits for it instead of reading it at once.
		waitFor(() -> text(m.getWindow().getDecorView(), R.id.balance).equals("500"));

		View up = page(m, UpcomingFragmentActivity.class);
		View solo = row(this, up, 0);
		assertEquals("Free Fire Solo Cup", text(solo, R.id.TITLE));
		// Read in order: fee, prize, per-kill, entry type, version, map, date, time, and joined
		// count over total slots.
		assertEquals("10|100|5|Solo|TPP|Bermuda|2027-06-01|20:00:00|1/8", String.join("|", text(solo, R.id.ENTRY_FEE), text(solo, R.id.TOTAL_PRIZE),
				text(solo, R.id.PER_KILL), text(solo, R.id.ENTRY_TYPE), text(solo, R.id.version), text(solo, R.id.map), text(solo, R.id.TIME),
				text(solo, R.id.textview1), text(solo, R.id.left_joined)));
		assertFalse(solo.findViewById(R.id.linear6).isShown());
		solo.findViewById(R.id.join_btn).performClick();
		Intent slot = next(m);
		assertEquals(SelectSlotActivity.class.getName(), slot.getComponent().getClassName());
		assertEquals("1|Free Fire Solo Cup|8|Solo|10", String.join("|", slot.getStringExtra("match_id"), slot.getStringExtra("match_title"),
				slot.getStringExtra("total_slots"), slot.getStringExtra("entry_type"), slot.getStringExtra("entry_fee")));

		View squad = row(this, up, 1);
		// A fee of 0 is listed as "Free" in the row.
		assertEquals("Free", text(squad, R.id.ENTRY_FEE));
		Button joined = squad.findViewById(R.id.join_btn);
		assertEquals("JOINED", joined.getText().toString());
		assertFalse(joined.isEnabled());
		assertTrue(squad.findViewById(R.id.linear6).isShown());
		squad.findViewById(R.id.background).performClick();
		Intent info = next(m);
		assertEquals(MatchInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("match_id"));
		// The prize icon opens a dialog rather than an activity, so it is read from the latest
		// dialog.
		squad.findViewById(R.id.imageview4).performClick();
		View prize = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("PRIZE POOL", text(prize, R.id.title));
		assertEquals("Winning squad: 200 coins", text(prize, R.id.player_txt));

		View live = row(this, page(m, OngoingFragmentActivity.class), 0);
		assertEquals("Free Fire Live Duo", text(live, R.id.TITLE));
		// An ongoing row's button reads SPECTATE and opens the match's watch URL as the intent's
		// data.
		assertEquals("SPECTATE", text(live, R.id.ROOMID));
		live.findViewById(R.id.ROOMID).performClick();
		assertEquals("https://backend.example/watch/3", next(m).getDataString());

		View done = row(this, page(m, ResultsFragmentActivity.class), 0);
		assertEquals("Free Fire Sunday Clash", text(done, R.id.TITLE));
		// On a result row, DETAILS opens the watch link and ROOMID opens the result screen for the
		// match.
		done.findViewById(R.id.DETAILS).performClick();
		assertEquals("https://backend.example/watch/4", next(m).getDataString());
		done.findViewById(R.id.ROOMID).performClick();
		Intent result = next(m);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("4", result.getStringExtra("match_id"));

		m.findViewById(R.id.imageview2).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void fullMatchAndMissingWatchLinks() {
		MatchhActivity m = category(this, "BGMI");
		Button full = row(this, page(m, UpcomingFragmentActivity.class), 0).findViewById(R.id.join_btn);
		// A match with every slot taken shows MATCH FULL and cannot be pressed.
		assertEquals("MATCH FULL", full.getText().toString());
		assertFalse(full.isEnabled());
		row(this, page(m, OngoingFragmentActivity.class), 0).findViewById(R.id.ROOMID).performClick();
		waitForToast("Watch Link Is Not Provided.");
		// Clears the first toast so the next wait can only pass on a new one from the results row.
		ShadowToast.reset();
		row(this, page(m, ResultsFragmentActivity.class), 0).findViewById(R.id.DETAILS).performClick();
		waitForToast("Watch Link Is Not Provided.");
		// Neither button fired an intent when the link was missing.
		assertEquals(null, next(m));
	}

	@Test
	public void categoryWithoutMatchesShowsEmptyPanels() {
		MatchhActivity m = category(this, "Ludo");
		emptyPanel(this, page(m, UpcomingFragmentActivity.class));
		emptyPanel(this, page(m, OngoingFragmentActivity.class));
		emptyPanel(this, page(m, ResultsFragmentActivity.class));
	}

	@Test
	public void resultPageListsEachPlayer() {
		ResultActivity r = start(ResultActivity.class, new Intent(context, ResultActivity.class).putExtra("match_id", "4"));
		waitFor(() -> text(r.getWindow().getDecorView(), R.id.textview2).equals("Free Fire Sunday Clash"));
		// Rows are numbered from their position, starting at "1.".
		View first = row(this, r.getWindow().getDecorView(), 0), second = row(this, r.getWindow().getDecorView(), 1);
		assertEquals("1. RaviFF|4|80", String.join("|", text(first, R.id.textview1), text(first, R.id.textview2), text(first, R.id.textview3)));
		assertEquals("2. MeeraFF|1|45", String.join("|", text(second, R.id.textview1), text(second, R.id.textview2), text(second, R.id.textview3)));
	}

	@Test
	public void myMatchesPerTab() {
		FetchUserMatchesActivity f = start(FetchUserMatchesActivity.class, new Intent(context, FetchUserMatchesActivity.class).putExtra("status", "result"));
		waitFor(() -> text(f.getWindow().getDecorView(), R.id.balance).equals("500"));
		View done = page(f, FatchUserJoinedResultsFragmentActivity.class);
		assertEquals("Free Fire Sunday Clash", text(row(this, done, 0), R.id.TITLE));
		assertEquals("BGMI Erangel Classic", text(row(this, done, 1), R.id.TITLE));
		row(this, done, 1).findViewById(R.id.background).performClick();
		assertEquals("5", next(f).getStringExtra("match_id"));
		assertEquals("JOINED", text(row(this, page(f, FatchUserJoinedUpcomingFragmentActivity.class), 0), R.id.join_btn));
		f.findViewById(R.id.linear15).performClick();
		// The ongoing fragment appears only after linear15 is pressed, and page would throw if
		// called before it exists.
		waitFor(() -> f.getSupportFragmentManager().getFragments().stream().anyMatch(p -> p instanceof FatchUserJoinedOngoingFragmentActivity));
		View live = row(this, page(f, FatchUserJoinedOngoingFragmentActivity.class), 0);
		assertEquals("Free Fire Live Duo", text(live, R.id.TITLE));
		live.findViewById(R.id.ROOMID).performClick();
		assertEquals("https://backend.example/watch/3", next(f).getDataString());
	}

	@Test
	public void myMatchesWithoutStatusOrMatches() {
		context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putString("userId", "14").commit();
		FetchUserMatchesActivity f = start(FetchUserMatchesActivity.class, new Intent(context, FetchUserMatchesActivity.class).putExtra("status", "all"));
		// "all" is not a status the screen knows, so it says so, yet still loads each page.
		waitForToast("No Status.");
		assertEquals("BGMI Miramar Duo", text(row(this, page(f, FatchUserJoinedUpcomingFragmentActivity.class), 0), R.id.TITLE));
		emptyPanel(this, page(f, FatchUserJoinedOngoingFragmentActivity.class));
		emptyPanel(this, page(f, FatchUserJoinedResultsFragmentActivity.class));
	}

	@Test
	public void resultRowsReusedForAnotherMatchShowTheirOwnRoomButton() {
		// A copy of result match 4 under id 8 with no entries makes the Free Fire results list
		// hold one joined and one not-joined row.
		JsonObject open = Backend.match("4").deepCopy();
		open.addProperty("id", "8");
		open.add("entries", new JsonArray());
		Backend.list("matches").add(open);
		Backend.match("5").addProperty("total_slot", "1");
		View[] pages = {page(category(this, "Free Fire"), ResultsFragmentActivity.class),
				page(start(FetchUserMatchesActivity.class, new Intent(context, FetchUserMatchesActivity.class).putExtra("status", "result")), FatchUserJoinedResultsFragmentActivity.class)};
		for (View page : pages) {
			ListView list = page.findViewById(R.id.listview1);
			waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
			View joined = list.getAdapter().getView(0, null, list);
			assertEquals("JOINED", text(joined, R.id.ROOMID));
			// The joined row is passed back as the recycled view, so the adapter must switch the
			// button from JOINED to RESULT rather than keep the old label.
			assertEquals("RESULT", text(list.getAdapter().getView(1, joined, list), R.id.ROOMID));
		}
	}

	@Test
	public void balanceShowsZeroOnAnErrorPageAndMyMatchesOutliveAFailedOrEmptyAnswer() {
		Backend.fault("get_balance.php", "<html>Bad Gateway</html>");
		MatchhActivity m = category(this, "Free Fire");
		idleFor(1000);
		// An error page in place of the balance is shown as "0".
		assertEquals("0", text(m.getWindow().getDecorView(), R.id.balance));
		Backend.fault("get_balance.php", null);
		Backend.fault("get_my_joined_matches.php", "");
		start(FetchUserMatchesActivity.class, new Intent(context, FetchUserMatchesActivity.class).putExtra("status", "result"));
		waitForShown("Please Check Internet Connection");
		assertFalse(loading());
		idleFor(1000);
	}

	@Test
	public void upcomingListSaysWhenItFailsAndLeavingBeforeItShowsDoesNotCrash() throws Exception {
		Backend.fault("get_upcoming_match.php", null);
		View up = page(category(this, "Free Fire"), UpcomingFragmentActivity.class);
		waitForShown("Please Check Internet Connection");
		// After the failure the shimmer placeholder must no longer be visible.
		assertFalse(up.findViewById(R.id.shimmer_layout).isShown());

		Backend.reset();
		context.getSharedPreferences("cat", Context.MODE_PRIVATE).edit().putString("category", "Free Fire").commit();
		// The activity is built through a controller so the test can pause, stop and destroy it
		// itself; the category preference is set again because category() is not used here.
		ActivityController<MatchhActivity> screen = Robolectric.buildActivity(MatchhActivity.class, new Intent(context, MatchhActivity.class).putExtra("title", "Free Fire")).setup();
		ListView list = page(screen.get(), UpcomingFragmentActivity.class).findViewById(R.id.listview1);
		waitFor(() -> list.getAdapter() != null);
		screen.pause().stop().destroy();
		// The screen is destroyed just after the list is filled, and nothing must be thrown while
		// pending work finishes over the next 2.5 seconds.
		assertNull(crashAfter(2500));
	}
}
