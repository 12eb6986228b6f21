/*
 * Tests the lucky draw screens: the list screen with its ongoing and results tabs, the info screen
 * opened from a row, and the join dialog. Helpers find a tab's fragment and wait for its list,
 * open a row's info screen by starting the intent the list fired, and fill and submit the join
 * dialog. The tests check the fee taken and the member added after joining, each refusal, the
 * results tab and the empty panel, and that error pages or empty answers leave the screens usable.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

public class LuckyDrawTest extends BackendTest {

	/** The list of the pager's fragment of this class, once its rows arrived. */
	private ListView list(LuckyDrawActivity screen, Class<? extends Fragment> tab) {
		// Scans every fragment the manager holds, not just the current pager item, so either tab
		// can be reached without swiping; the first instance of the class wins.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				ListView list = f.getView().findViewById(R.id.listview1);
				// The wait also ends when the empty panel linear2 shows, so a tab without rows
				// does not stall; in that case the returned list may have no adapter.
				waitFor(() -> list.getAdapter() != null || f.getView().findViewById(R.id.linear2).getVisibility() == View.VISIBLE);
				return list;
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private LuckyDrawInfoActivity openDraw(int row) {
		LuckyDrawActivity screen = start(LuckyDrawActivity.class);
		ListView open = list(screen, LuckyDrawFragmentActivity.class);
		// A fresh row view is built from the adapter rather than taken from the list's children,
		// so the row need not be laid out before its background is clicked.
		open.getAdapter().getView(row, null, open).findViewById(R.id.background).performClick();
		// The click only records an intent; it is taken from the list screen and started by hand,
		// carrying the id and entry_fee extras checked later.
		Intent intent = next(screen);
		assertEquals(LuckyDrawInfoActivity.class.getName(), intent.getComponent().getClassName());
		LuckyDrawInfoActivity info = start(LuckyDrawInfoActivity.class, intent);
		// The draw's details load after start, so the fee text is the sign that the screen is
		// ready.
		waitFor(() -> ((TextView) info.findViewById(R.id.fee)).getText().length() > 0);
		return info;
	}

	/** Opens the join dialog and presses JOIN with this name; returns the dialog. */
	private AlertDialog join(LuckyDrawInfoActivity info, String name) {
		info.findViewById(R.id.button1).performClick();
		// This picks the most recently shown dialog, so it relies on the click above having just
		// opened the join dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("JOIN LUCKY DRAW", ((TextView) dialog.findViewById(R.id.textview7)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_ingame_name)).setText(name);
		dialog.findViewById(R.id.btn_join).performClick();
		return dialog;
	}

	@Test
	public void ongoingListOpensADrawAndJoiningTakesTheFeeAndListsTheMember() {
		LuckyDrawActivity screen = start(LuckyDrawActivity.class);
		TextView balance = screen.findViewById(R.id.balance);
		waitFor(() -> balance.getText().toString().equals("500"));
		ListView open = list(screen, LuckyDrawFragmentActivity.class);
		// Two open draws: row 0 is one the user already joined, row 1 is the Diamond Draw opened
		// below.
		assertEquals(2, open.getAdapter().getCount());
		View joined = open.getAdapter().getView(0, null, open);
		assertEquals("Weekend Coin Draw", text(joined, R.id.title));
		assertEquals("JOINED", text(joined, R.id.joined));
		View second = open.getAdapter().getView(1, null, open);
		assertEquals("Diamond Draw|500|10|2027-06-20|JOIN", text(second, R.id.title) + "|" + text(second, R.id.prize) + "|"
				+ text(second, R.id.entry_fee) + "|" + text(second, R.id.draw_date) + "|" + text(second, R.id.joined));

		LuckyDrawInfoActivity info = openDraw(1);
		assertEquals("2", info.getIntent().getStringExtra("id"));
		assertEquals("10", info.getIntent().getStringExtra("entry_fee"));
		assertEquals("Diamond Draw", ((TextView) info.findViewById(R.id.textview4)).getText().toString());
		assertEquals("500", ((TextView) info.findViewById(R.id.won)).getText().toString());
		assertEquals("2027-06-20", ((TextView) info.findViewById(R.id.time)).getText().toString());
		assertEquals("One member wins 500 coins.", ((TextView) info.findViewById(R.id.about)).getText().toString());
		TextView button = info.findViewById(R.id.button1);
		assertEquals("JOIN", button.getText().toString());

		join(info, "RaviBG");
		waitForToast("Join Successfully !");
		assertEquals("JOINED", button.getText().toString());
		assertFalse(button.isEnabled());
		// Read from the backend's own record for user 12, so this proves the fee was charged on
		// the server side and not only on screen.
		assertEquals("490", Backend.user("12").get("balance").getAsString());

		info.findViewById(R.id.linear5).performClick();
		ListView members = info.findViewById(R.id.listview4);
		waitFor(() -> members.getAdapter() != null);
		View last = members.getAdapter().getView(1, null, members);
		assertEquals("2.", text(last, R.id.position));
		assertEquals("RaviBG", text(last, R.id.name));
		info.findViewById(R.id.imageview2).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void joiningIsRefusedWithoutNameWithTooFewCoinsOrTwice() {
		// A balance of 5 is below the fee of 10, so a named join must be refused without charging.
		Backend.user("12").addProperty("balance", "5");
		LuckyDrawInfoActivity info = openDraw(1);
		// A name of only spaces is refused as empty, so the name is checked after trimming.
		AlertDialog dialog = join(info, "  ");
		waitForToast("Please Enter Name !");
		((EditText) dialog.findViewById(R.id.et_ingame_name)).setText("RaviBG");
		dialog.findViewById(R.id.btn_join).performClick();
		waitForToast("Not enough coins to join");
		assertEquals("5", Backend.user("12").get("balance").getAsString());

		// The dialog stays open after both refusals, so the same JOIN button is pressed again once
		// the balance is raised.
		Backend.user("12").addProperty("balance", "500");
		dialog.findViewById(R.id.btn_join).performClick();
		waitForToast("Join Successfully !");
		// Pressing again after success must be refused; the balance of 490 and the two members
		// show one charge and one entry.
		dialog.findViewById(R.id.btn_join).performClick();
		waitForToast("You have already joined this lucky draw");
		assertEquals("490", Backend.user("12").get("balance").getAsString());
		assertEquals(2, Backend.find("lucky_draws", "id", "2").getAsJsonArray("members").size());
	}

	@Test
	public void resultsShowTheWinnersAndNoOpenDrawShowsTheEmptyPanel() {
		// Removes both open draws; index 1 goes first because removing index 0 first would shift
		// the other draw down to index 0.
		Backend.list("lucky_draws").remove(1);
		Backend.list("lucky_draws").remove(0);
		LuckyDrawActivity screen = start(LuckyDrawActivity.class);
		ListView results = list(screen, LuckyDrawWinFragmentActivity.class);
		assertEquals(2, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("New Year Draw|300|RaviFF", text(row, R.id.title) + "|" + text(row, R.id.prize) + "|" + text(row, R.id.winner));
		assertEquals("MeeraBG", text(results.getAdapter().getView(1, null, results), R.id.winner));
		ListView open = list(screen, LuckyDrawFragmentActivity.class);
		// The empty state hides the list's parent rather than the list itself.
		assertEquals(View.GONE, ((View) open.getParent()).getVisibility());
	}

	@Test
	public void balanceJoinAndListsOutliveAnErrorPageOrEmptyAnswer() {
		Backend.fault("get_balance.php", "<html>Bad Gateway</html>");
		Backend.fault("join_lucky_draw.php", "<html>Bad Gateway</html>");
		// the draw list screen that openDraw starts gets the error page for its balance
		LuckyDrawInfoActivity info = openDraw(1);
		join(info, "RaviFF");
		// Gives the failed join time to finish; the button stays enabled so the user can try
		// again.
		idleFor(1000);
		assertTrue(info.findViewById(R.id.button1).isEnabled());
		// No assertions follow: the list screen only has to start and idle through an empty draws
		// answer and an error page for winners without throwing.
		Backend.fault("get_lucky_draws.php", "");
		Backend.fault("get_lucky_draw_winners.php", "<html>Bad Gateway</html>");
		start(LuckyDrawActivity.class);
		idleFor(1000);
	}
}
