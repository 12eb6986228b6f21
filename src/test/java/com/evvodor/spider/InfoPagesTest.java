/*
 * Robolectric tests of the secondary screens: announcements, orders, statistics, top players and
 * profile editing. Each starts against Backend's data for the default user and checks list rows
 * through the screen's own adapter, toasts for failing answers, and back buttons. setPref rewrites
 * a one-key preference file, which lets a test switch user or base url between screen starts.
 * Edits made through the screens are checked in Backend's stored user afterwards.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class InfoPagesTest extends BackendTest {

	private void setPref(String file, String value) {
		// The file name doubles as the key, matching how the screens read url and userId.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(file, value).commit();
	}

	/** The text of a view in the given row, drawn by the screen's own adapter. */
	private String cell(AdapterView<?> list, int row, int id) {
		// A null convertView makes the adapter build a fresh row, so any row can be read,
		// including ones that are not laid out as children.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void assertBackCloses(Activity a, int id) {
		a.findViewById(id).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void announcementsShowAsCardsOrTheEmptyPanel() {
		AnnouncementActivity page = start(AnnouncementActivity.class);
		AdapterView<?> list = page.findViewById(R.id.listview2);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Weekend Free Fire cup: double prize pool.", cell(list, 0, R.id.textview2));
		assertEquals(View.GONE, page.findViewById(R.id.linear7).getVisibility());
		assertBackCloses(page, R.id.imageview1);

		// An empty announcements array makes the next screen show the empty panel linear7 instead
		// of cards.
		Backend.state().add("announcements", new JsonArray());
		AnnouncementActivity empty = start(AnnouncementActivity.class);
		waitFor(() -> empty.findViewById(R.id.linear7).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myOrdersIsAPageWithItsMessage() {
		MyOrderActivity page = start(MyOrderActivity.class);
		assertEquals("My Orders", ((TextView) page.findViewById(R.id.textview1)).getText().toString());
		assertEquals("You have no orders yet.", ((TextView) page.findViewById(R.id.textview2)).getText().toString());
		assertBackCloses(page, R.id.imageview1);
	}

	@Test
	public void statisticsListTheJoinedMatchesWithFeesAndWinnings() {
		MyStatisticsActivity page = start(MyStatisticsActivity.class);
		AdapterView<?> list = page.findViewById(R.id.listview1);
		waitFor(() -> list.getAdapter() != null);
		// The loading dialog must be dismissed once the list arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, list.getAdapter().getCount());
		// newest first: match 2 (free), then the live duo with two slots at 20 each
		assertEquals("Free Fire Live Duo", cell(list, 1, R.id.title));
		assertEquals("2026-12-12 06:00:00", cell(list, 1, R.id.date));
		// Paid is two slots at 20 each, so 40. A win of 0 shows in red.
		assertEquals("40", cell(list, 1, R.id.paid));
		TextView lost = list.getAdapter().getView(1, null, list).findViewById(R.id.won);
		assertEquals("0", lost.getText().toString());
		assertEquals(Color.parseColor("#F44336"), lost.getCurrentTextColor());
		TextView won = list.getAdapter().getView(2, null, list).findViewById(R.id.won);
		// A winning row shows its amount in green; this one paid 10 and won 80.
		assertEquals("80", won.getText().toString());
		assertEquals(Color.parseColor("#4CAF50"), won.getCurrentTextColor());
		assertEquals("10", cell(list, 2, R.id.paid));
	}

	@Test
	public void statisticsTellNoMatchesFailuresAndNetworkErrors() {
		// User 15 exists but has joined no matches, which gives the empty-result toast rather than
		// an error.
		Backend.list("users").add(Backend.obj("id", "15", "username", "newbie", "password", "x", "status", "logged_in"));
		setPref("userId", "15");
		start(MyStatisticsActivity.class);
		waitForToast("You haven't joined any matches.");

		setPref("userId", "99");
		start(MyStatisticsActivity.class);
		waitForToast("Error: User not found");

		Dialog before = ShadowDialog.getLatestDialog();
		// A base url on another port gets no answer from Backend. This checks the network-error
		// path: the new screen's loading dialog must still close.
		setPref("url", "https://backend.example:8443/app/");
		start(MyStatisticsActivity.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Ensures the dialog awaited below belongs to the new screen, not to an earlier one.
		assertNotSame(before, loading);
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void topPlayersOfTheTappedCategory() {
		TopPlayerActivity page = start(TopPlayerActivity.class);
		AdapterView<?> grid = page.findViewById(R.id.listview3);
		AdapterView<?> players = page.findViewById(R.id.listview2);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The category title updates at once on the tap; the players arrive later.
		assertEquals("Free Fire", ((TextView) page.findViewById(R.id.textview2)).getText().toString());
		waitFor(() -> players.getAdapter().getCount() > 0);
		assertEquals(2, players.getAdapter().getCount());
		assertEquals("RaviFF", cell(players, 0, R.id.textview1));
		assertEquals("80", cell(players, 0, R.id.textview2));
		assertEquals("MeeraFF", cell(players, 1, R.id.textview1));
		assertEquals("45", cell(players, 1, R.id.textview2));

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		waitForToast("No players found in this category.");
		// A category without players toasts and empties the list, so the previous category's rows
		// do not remain.
		assertEquals(0, players.getAdapter().getCount());
	}

	@Test
	public void editProfileFillsTheFormAndSavesIt() {
		EditProfile2Activity page = start(EditProfile2Activity.class);
		EditText first = page.findViewById(R.id.edittext_first_name);
		waitFor(() -> first.getText().toString().equals("Ravi"));
		assertEquals("ravi@example.com", ((EditText) page.findViewById(R.id.edittext_email)).getText().toString());
		assertEquals("9876543210", ((EditText) page.findViewById(R.id.edittext_mobile)).getText().toString());
		View update = page.findViewById(R.id.button_update_profile);

		// Validation order: a blank field is reported first, then an email whose domain has no
		// dot.
		type(page, R.id.edittext_username, "");
		update.performClick();
		waitForToast("All fields are required.");
		type(page, R.id.edittext_username, "ravi");
		type(page, R.id.edittext_email, "ravi@example");
		update.performClick();
		waitForToast("Please enter valid email");

		// Accepted email with uppercase, a dot in the local part and digits in the domain.
		type(page, R.id.edittext_email, "Ravi.K@mail2.example.com");
		type(page, R.id.edittext_first_name, "Ravindra");
		update.performClick();
		waitForToast("Data Updated Successfully.");
		assertEquals("Ravindra", Backend.user("12").get("first_name").getAsString());
		assertEquals("Ravi.K@mail2.example.com", Backend.user("12").get("email").getAsString());
		assertBackCloses(page, R.id.imageview_back);

		setPref("userId", "99");
		start(EditProfile2Activity.class);
		waitForToast("User not found");
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() {
		EditProfile2Activity page = start(EditProfile2Activity.class);
		waitFor(() -> ((EditText) page.findViewById(R.id.edittext_first_name)).getText().length() > 0);
		View update = page.findViewById(R.id.button_update_password);

		// The old password is blank here, which triggers the blank-field toast. The wrong one is
		// then rejected and leaves the stored password unchanged.
		type(page, R.id.edittext_new_pass, "newpass1");
		update.performClick();
		waitForToast("Please Make Sure That Any Field Is Not Blank.");

		type(page, R.id.edittext_old_pass, "wrong");
		update.performClick();
		waitForToast("Old password is incorrect.");
		assertEquals("secret12", Backend.user("12").get("password").getAsString());

		type(page, R.id.edittext_old_pass, "secret12");
		update.performClick();
		waitForToast("Password Updated Successfully.");
		assertEquals("newpass1", Backend.user("12").get("password").getAsString());
	}

	@Test
	public void editProfileOutlivesAnEmptyAnswerAndStillSaves() {
		// With an empty profile answer the form starts blank; filling it by hand must still save.
		Backend.fault("get_user.php", "");
		EditProfile2Activity page = start(EditProfile2Activity.class);
		idleFor(1000);
		int[] fields = {R.id.edittext_first_name, R.id.edittext_last_name, R.id.edittext_username, R.id.edittext_email, R.id.edittext_mobile};
		String[] values = {"Ravi", "Kumar", "ravi", "ravi@example.com", "9876543210"};
		for (int n = 0; n < fields.length; n++) type(page, fields[n], values[n]);
		page.findViewById(R.id.button_update_profile).performClick();
		waitForToast("Data Updated Successfully.");
	}
}
