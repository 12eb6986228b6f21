/*
 * Tests the match info screen, a pager holding a description page and a participants page, opened
 * with a match_id extra. Helpers find a page by fragment class and wait until the description and
 * the user's own entry rows are drawn in an expected state. The tests cover a joined match with
 * room details and editable entries, a match not joined, an unknown id, renaming an entry and its
 * refusals, the cut-off before the start, the participants list and its empty panel, and failing
 * requests.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class MatchInfoTest extends BackendTest {

	private MatchInfoActivity open(String matchId) {
		return start(MatchInfoActivity.class, new Intent(context, MatchInfoActivity.class).putExtra("match_id", matchId));
	}

	private View page(MatchInfoActivity info, Class<? extends Fragment> kind) {
		for (Fragment f : info.getSupportFragmentManager().getFragments()) {
			// Returns the view of the first fragment of the class; fragments are searched in the
			// manager, not by pager position.
			if (kind.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no page " + kind);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The description page once the details and my entries (count rows, edit area as expected) are drawn. */
	private View details(MatchInfoActivity info, int rows, int editArea) {
		View page = page(info, MatchDiscriptionFragmentActivity.class);
		ListView entries = page.findViewById(R.id.listview1);
		// The wait needs the schedule text, exactly rows entry rows, and the last row's edit area
		// linear5 in the requested visibility, so callers can wait for either VISIBLE or GONE;
		// rows must be at least 1, since the last row is looked up at rows - 1.
		waitFor(() -> text(page, R.id.schude_txt).length() > 0 && entries.getChildCount() == rows
				&& entries.getChildAt(rows - 1).findViewById(R.id.linear5).getVisibility() == editArea);
		return page;
	}

	@Test
	public void joinedMatchShowsDetailsRoomAndEditableEntries() {
		MatchInfoActivity info = open("2");
		// The title sits in the activity's own layout, outside the pager pages, so it is read from
		// the decor view.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.textview3).equals("Free Fire Squad Night"));
		View page = details(info, 1, View.VISIBLE);
		assertEquals("Free Fire Squad Night", text(page, R.id.textview20));
		assertEquals("Squad", text(page, R.id.team_txt));
		// A fee of 0 is shown as "0" here while the type field reads "FREE".
		assertEquals("0", text(page, R.id.enter_fee_0_txt));
		assertEquals("FREE", text(page, R.id.match_type_txt));
		assertEquals("Purgatory", text(page, R.id.map_type_txt));
		assertEquals("2027-06-02 21:30:00", text(page, R.id.schude_txt));
		assertEquals("Free Fire RULES", text(page, R.id.textview38));
		assertEquals("Squads of four. No teaming.", text(page, R.id.textview39));
		assertEquals("200", text(page, R.id.winning_0_txt));
		assertEquals("2", text(page, R.id.perkill_0_txt));
		// Room id and password are real values and room_layout is visible only because the user
		// has joined this match.
		assertEquals("8812345", text(page, R.id.room_id_txt));
		assertEquals("spider", text(page, R.id.room_password_txt));
		assertEquals(View.VISIBLE, page.findViewById(R.id.room_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.PLAYNOW_btn).getVisibility());
		View row = ((ListView) page.findViewById(R.id.listview1)).getChildAt(0);
		// Team label, slot number and in-game name of the user's entry are joined with spaces into
		// one string.
		assertEquals("TEAM 1 1 RaviFF", text(row, R.id.textview1) + " " + text(row, R.id.textview2) + " " + text(row, R.id.textview3));
		info.findViewById(R.id.imageview2).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void notJoinedMatchHidesRoomAndEntriesAndUnknownMatchSaysSo() {
		MatchInfoActivity info = open("1");
		View page = page(info, MatchDiscriptionFragmentActivity.class);
		waitFor(() -> text(page, R.id.match_type_txt).equals("PAID"));
		assertEquals("Free Fire Solo Cup", text(info.getWindow().getDecorView(), R.id.textview3));
		assertEquals("10", text(page, R.id.enter_fee_0_txt));
		// For a match not joined, fixed placeholder texts take the place of the room id and
		// password.
		assertEquals("Will Be Shared", text(page, R.id.room_id_txt));
		assertEquals("Before 10-15 Minutes", text(page, R.id.room_password_txt));
		assertEquals(View.GONE, page.findViewById(R.id.room_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.player_details_layout).getVisibility());

		// An id with no match gives a toast; the screen from this second open is not checked
		// further.
		open("99");
		waitForToast("Match not found");
	}

	@Test
	public void editingANameSavesItAndRefusesAnEmptyOne() {
		View page = details(open("2"), 1, View.VISIBLE);
		ListView entries = page.findViewById(R.id.listview1);
		entries.getChildAt(0).findViewById(R.id.imageview1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("UPDATE NAME", ((TextView) dialog.findViewById(R.id.textview7)).getText().toString());
		TextView name = dialog.findViewById(R.id.et_ingame_name);
		// The rename dialog opens filled with the entry's current name.
		assertEquals("RaviFF", name.getText().toString());
		name.setText("  ");
		dialog.findViewById(R.id.btn_join).performClick();
		waitForToast("Name cannot be empty");
		// The empty name is refused without closing the dialog, so the same dialog takes the next
		// name.
		assertTrue(dialog.isShowing());
		name.setText("RaviPro");
		dialog.findViewById(R.id.btn_join).performClick();
		waitForToast("Server: Name Saved!");

		// Opening the screen again reads the name back from the backend, proving it was saved and
		// not only redrawn.
		ListView again = details(open("2"), 1, View.VISIBLE).findViewById(R.id.listview1);
		assertEquals("RaviPro", text(again.getChildAt(0), R.id.textview3));
	}

	@Test
	public void editingClosesFifteenMinutesBeforeTheStart() {
		// Puts the start five minutes from now, split into date and time in the yyyy-MM-dd
		// HH:mm:ss form the match fields use; five minutes falls inside the 15-minute cut-off, so
		// the edit area must be GONE.
		String[] soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5 * 60000)).split(" ");
		JsonObject match = Backend.match("2");
		match.addProperty("match_date", soon[0]);
		match.addProperty("match_time", soon[1]);
		View page = details(open("2"), 1, View.GONE);
		((ListView) page.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.imageview1).performClick();
		waitForToast("Editing closed 15 minutes before match start.");
	}

	@Test
	public void participantsTabListsEveryEntryOrAnEmptyPanel() {
		MatchInfoActivity info = open("6");
		// Choosing the second tab moves the pager to item 1, turns its label white (0xFFFFFFFF)
		// and the other label grey (0xFF757575).
		info.findViewById(R.id.tab2_participent).performClick();
		assertEquals(1, ((ViewPager) info.findViewById(R.id.viewpager1)).getCurrentItem());
		assertEquals(0xFFFFFFFF, ((TextView) info.findViewById(R.id.textview2)).getCurrentTextColor());
		assertEquals(0xFF757575, ((TextView) info.findViewById(R.id.textview1)).getCurrentTextColor());
		ListView members = page(info, JoinedMambersFragmentActivity.class).findViewById(R.id.listview1);
		waitFor(() -> members.getAdapter() != null);
		// Match 6 has four entries, all in team 1, in slots 1 to 4 in this order.
		String[] names = {"MeeraBG", "MeeraBG2", "BadBG", "BadBG2"};
		assertEquals(names.length, members.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = members.getAdapter().getView(i, null, members);
			assertEquals("TEAM 1 " + (i + 1) + " " + names[i], text(row, R.id.team) + " " + text(row, R.id.slot) + " " + text(row, R.id.name));
		}

		// Empties match 1's entries so its participants page must show the empty panel and hide
		// the list.
		Backend.match("1").add("entries", new JsonArray());
		View empty = page(open("1"), JoinedMambersFragmentActivity.class);
		waitFor(() -> empty.findViewById(R.id.linear2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.listview1).getVisibility());
	}

	@Test
	public void matchInfoAndANameUpdateSaySoWhenTheRequestFails() throws Exception {
		// A null body makes the match info request fail; the screen must show the connection
		// message and end its loading.
		Backend.fault("get_about_match.php", null);
		open("2");
		waitForShown("Please Check Internet Connection");
		assertFalse(loading());

		// Resets the backend and the recorded toasts before the second part, which needs the match
		// info request to succeed again.
		Backend.reset();
		ShadowToast.reset();
		View page = details(open("2"), 1, View.VISIBLE);
		// The fault is set only after the page is drawn, so loading succeeds and just the name
		// update fails.
		Backend.fault("update_game_name.php", null);
		((ListView) page.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.imageview1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_ingame_name)).setText("RaviPro");
		dialog.findViewById(R.id.btn_join).performClick();
		waitForShown("Please Check Internet Connection");
	}
}
