/*
 * Tests joining a match end to end: JOIN on a category row, the slot picker, the join screen that
 * takes one in-game name per slot, the success screen and the way home. Helpers reach the slot
 * picker for the first upcoming Free Fire match, map a slot number to its check box in the grid,
 * and start the join screen directly with the extras the picker sends. A second test checks the
 * refusals for a low balance and for a slot taken between opening the screen and pressing join.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;

import backend.Backend;

public class MatchJoinTest extends BackendTest {

	/** The slot screen as the JOIN of the Free Fire Solo Cup row opens it. */
	private SelectSlotActivity slotsOfSoloCup() {
		MatchhActivity m = MatchListTest.category(this, "Free Fire");
		MatchListTest.row(this, MatchListTest.page(m, UpcomingFragmentActivity.class), 0).findViewById(R.id.join_btn).performClick();
		SelectSlotActivity s = start(SelectSlotActivity.class, next(m));
		ListView grid = s.findViewById(R.id.listview_slots);
		// Two grid rows of four boxes give the eight slots of the Solo Cup.
		waitFor(() -> grid.getChildCount() == 2);
		return s;
	}

	private CheckBox box(SelectSlotActivity s, int slot) {
		ListView grid = s.findViewById(R.id.listview_slots);
		int[] ids = {R.id.check_1, R.id.check_2, R.id.check_3, R.id.check_4};
		// Each grid row holds four boxes, so slot n sits in row (n-1)/4 at box (n-1)%4; slot 5 is
		// row 1, box 0 and slot 3 is row 0, box 2.
		return grid.getChildAt((slot - 1) / 4).findViewById(ids[(slot - 1) % 4]);
	}

	/** The join screen as SelectSlot opens it for these slots of a match. */
	private MatchJoinActivity joinScreen(String matchId, String slots, String fee) {
		// total_slots_count is the number of comma-separated slots, so "4,6" gives "2".
		return start(MatchJoinActivity.class, new Intent(context, MatchJoinActivity.class).putExtra("match_id", matchId).putExtra("selected_slot", slots)
				.putExtra("total_slots_count", String.valueOf(slots.split(",").length)).putExtra("match_title", "Match " + matchId).putExtra("entry_fee", fee));
	}

	private void name(MatchJoinActivity j, int index, String name) {
		// One name row per chosen slot, in slot order, inside linear_names.
		LinearLayout names = j.findViewById(R.id.linear_names);
		((EditText) names.getChildAt(index).findViewById(R.id.et_ingame_name)).setText(name);
	}

	@Test
	public void joinFromSlotPickToSuccess() {
		SelectSlotActivity s = slotsOfSoloCup();
		assertEquals("FREE FIRE SOLO CUP", MatchListTest.text(s.getWindow().getDecorView(), R.id.textview1));
		// Slot 2 is already taken, so its box shows checked and cannot be changed.
		assertTrue(box(s, 2).isChecked());
		assertFalse(box(s, 2).isEnabled());
		s.findViewById(R.id.btn_next).performClick();
		waitForToast("Please select a slot!");
		box(s, 3).performClick();
		// With slot 3 picked, a further pick is refused and left unchecked, so only slot 3 goes
		// forward with a count of 1.
		box(s, 5).performClick();
		waitForToast("Max limit reached!");
		assertFalse(box(s, 5).isChecked());
		s.findViewById(R.id.btn_next).performClick();
		Intent pick = next(s);
		assertEquals("1|3|1|Free Fire Solo Cup|10", String.join("|", pick.getStringExtra("match_id"), pick.getStringExtra("selected_slot"),
				pick.getStringExtra("total_slots_count"), pick.getStringExtra("match_title"), pick.getStringExtra("entry_fee")));

		MatchJoinActivity j = start(MatchJoinActivity.class, pick);
		View screen = j.getWindow().getDecorView();
		waitFor(() -> MatchListTest.text(screen, R.id.textview4).equals("Your balance: 500"));
		assertEquals("Slots: 3|Entry fee: 10 coins", MatchListTest.text(screen, R.id.textview2) + "|" + MatchListTest.text(screen, R.id.textview3));
		j.findViewById(R.id.btn_join).performClick();
		waitForToast("Name cannot be empty");
		name(j, 0, "RaviSolo");
		j.findViewById(R.id.btn_join).performClick();
		// The join screen finishes on success before the intent to the success screen is read.
		waitFor(j::isFinishing);
		Intent success = next(j);
		assertEquals("Free Fire Solo Cup", success.getStringExtra("match_title"));
		JoinSuccessfullyActivity done = start(JoinSuccessfullyActivity.class, success);
		assertEquals("Free Fire Solo Cup", MatchListTest.text(done.getWindow().getDecorView(), R.id.textview1));
		done.findViewById(R.id.button1).performClick();
		assertEquals(HomeActivity.class.getName(), next(done).getComponent().getClassName());

		// from then on: the slot is occupied, the row JOINED, the balance lowered
		SelectSlotActivity again = slotsOfSoloCup();
		assertFalse(box(again, 3).isEnabled());
		MatchhActivity m = MatchListTest.category(this, "Free Fire");
		waitFor(() -> MatchListTest.text(m.getWindow().getDecorView(), R.id.balance).equals("490"));
		View row = MatchListTest.row(this, MatchListTest.page(m, UpcomingFragmentActivity.class), 0);
		assertEquals("JOINED|2/8", MatchListTest.text(row, R.id.join_btn) + "|" + MatchListTest.text(row, R.id.left_joined));
	}

	@Test
	public void joinRefusals() {
		// commit writes the preference before the join screen reads it; user 13 has 5 coins, below
		// the fee of 10.
		context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putString("userId", "13").commit();
		MatchJoinActivity poor = joinScreen("1", "3", "10");
		name(poor, 0, "MeeraFF");
		poor.findViewById(R.id.btn_join).performClick();
		waitForToast("Insufficient balance");
		assertEquals("5", Backend.user("13").get("balance").getAsString());

		context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putString("userId", "12").commit();
		MatchJoinActivity late = joinScreen("1", "4,6", "10");
		name(late, 0, "RaviA");
		name(late, 1, "RaviB");
		// Slot 6 is taken in the backend after the screen opened and before JOIN, so the clash is
		// found only when the join is sent.
		Backend.match("1").getAsJsonArray("entries").add(Backend.obj("user_id", "13", "slot_number", "6", "team", "2", "game_name", "Meera2", "kills", "0", "won", "0"));
		late.findViewById(R.id.btn_join).performClick();
		waitForToast("Slot 6 is already taken");
		assertFalse(late.isFinishing());
		// Neither refused join charges user 12, whose balance stays at 500.
		assertEquals("500", Backend.user("12").get("balance").getAsString());
	}
}
