/*
 * Tests the two withdrawal screens: one sends an amount to a typed address, the other redeems
 * fixed coin packages through a dialog. Each screen holds an access token, posts the withdrawal,
 * and then writes the result of a push send into a TextView; the tests read that text back to tell
 * a refused send from a delivered one. Whether a device token is stored under TokenSP decides
 * which result the tests expect. The last test calls AccessTokenGenerator directly, with the
 * bundled account and with a key that cannot be used.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import backend.Backend;

public class WithdrawalTest extends BackendTest {

	/**
	 * The text the tests expect from the push step when no device token is stored.
	 */
	private static final String REFUSED = "Recipient of the message is not set.";

	/** Waits until the screen has its access token, as a person filling in the form would. */
	private <T extends Activity> T open(Class<T> screen) {
		T activity = start(screen);
		// Reads the private accessToken field by reflection and waits until it has the expected
		// prefix before the form is used.
		waitFor(() -> ReflectionHelpers.<String>getField(activity, "accessToken").startsWith("ya29."));
		return activity;
	}

	private void press(View button, String toast) {
		// Toasts are reset before the click, so waitForToast matches only this click's toast.
		ShadowToast.reset();
		button.performClick();
		waitForToast(toast);
	}

	private void storeDeviceToken() {
		// Stores the device token the push step needs; without it the push text shows REFUSED.
		context.getSharedPreferences("TokenSP", Context.MODE_PRIVATE).edit().putString("FcmToken", "device-token-12").commit();
	}

	private String balance() {
		return Backend.user("12").get("balance").getAsString();
	}

	private JsonObject lastWithdrawal() {
		// The newest withdrawal is the last element of Backend's withdrawals list.
		return Backend.list("withdrawals").get(Backend.list("withdrawals").size() - 1).getAsJsonObject();
	}

	@Test
	public void withdrawAnAmountToUpi() {
		WithdrawalActivity w = open(WithdrawalActivity.class);
		View button = w.findViewById(R.id.button1);
		TextView address = w.findViewById(R.id.edittext_email);
		TextView amount = w.findViewById(R.id.edittext1);
		TextView push = w.findViewById(R.id.textview26);
		// An empty form is refused before the balance is checked.
		press(button, "Please Fill All The Details.");
		// Choosing radiobutton2 changes the address hint to ask for a UPI id.
		w.findViewById(R.id.radiobutton2).performClick();
		assertEquals("Upi Id", address.getHint().toString());
		address.setText("ravi@upi");
		amount.setText("1000");
		// 1000 is more than the balance of 500, so the toast names the coins available.
		press(button, "Not enough coins: you have 500");

		amount.setText("100");
		press(button, "Withdrawal Added Successfully.");
		// 100 is deducted at once, leaving 400, and the withdrawal is stored with type upi and the
		// typed address.
		assertEquals("400", balance());
		assertEquals("upi", lastWithdrawal().get("withdrawal_type").getAsString());
		assertEquals("ravi@upi", lastWithdrawal().get("address").getAsString());
		// No device token is stored yet, so the push text shows REFUSED even though the withdrawal
		// itself succeeded.
		waitFor(() -> push.getText().toString().contains(REFUSED));

		storeDeviceToken();
		press(button, "Withdrawal Added Successfully.");
		// With a token stored, the second push gets a message name back, and another 100 leaves
		// 300.
		waitFor(() -> push.getText().toString().contains("projects/spider-local/messages/"));
		assertEquals("300", balance());
	}

	@Test
	public void redeemAPackage() {
		Withdrawal2Activity w = open(Withdrawal2Activity.class);
		ListView list = w.findViewById(R.id.listview2);
		// Three packages are expected, so three child rows means the adapter has filled the list.
		waitFor(() -> list.getChildCount() == 3);
		View row = list.getChildAt(0);
		assertEquals("100 COINS = 10 INR", ((TextView) row.findViewById(R.id.amount_coin)).getText().toString());
		// getCreatedFromResId checks which drawable each package row uses.
		assertEquals(R.drawable.uptt, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		View play = list.getChildAt(2);
		assertEquals("GOOGLE PLAY", ((TextView) play.findViewById(R.id.type)).getText().toString());
		assertEquals(R.drawable.red, shadowOf(((ImageView) play.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.linear1).performClick();
		// Tapping a row opens the redeem dialog, which is read as the latest AlertDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Redeem Won Balance", ((TextView) dialog.findViewById(R.id.t1)).getText().toString());
		View proceed = dialog.findViewById(R.id.NEXT);
		press(proceed, "Please Fill All The Details.");
		((TextView) dialog.findViewById(R.id.ed1)).setText("Ravi Kumar");
		((TextView) dialog.findViewById(R.id.ed2)).setText("ravi@upi");
		// Lowering the balance on the backend to 50 makes the 100-coin package too expensive.
		Backend.user("12").addProperty("balance", "50");
		press(proceed, "Not enough coins: you have 50");

		Backend.user("12").addProperty("balance", "500");
		press(proceed, "Withdrawal Added Successfully.");
		TextView title = w.findViewById(R.id.textview1);
		// On this screen the push result is written into textview1.
		waitFor(() -> title.getText().toString().contains(REFUSED));
		assertEquals("400", balance());
		assertEquals("Upi", lastWithdrawal().get("withdrawal_type").getAsString());
		assertEquals("Ravi Kumar", lastWithdrawal().get("withdrawer_name").getAsString());
		// The first package costs 100 coins and is stored as type Upi with the typed name.
		assertEquals("100", lastWithdrawal().get("coins").getAsString());

		storeDeviceToken();
		press(proceed, "Withdrawal Added Successfully.");
		// After a delivered push this screen finishes.
		waitFor(w::isFinishing);
		assertEquals("300", balance());
	}

	@Test
	public void bothWithdrawalScreensSayWhenTheRequestFails() {
		// With a null fault body, add_withdrawal.php fails like a lost connection on both screens.
		Backend.fault("add_withdrawal.php", null);
		WithdrawalActivity w = open(WithdrawalActivity.class);
		((TextView) w.findViewById(R.id.edittext_email)).setText("ravi@upi");
		((TextView) w.findViewById(R.id.edittext1)).setText("100");
		press(w.findViewById(R.id.button1), "Please Check Internet Connection");

		Withdrawal2Activity w2 = open(Withdrawal2Activity.class);
		ListView list = w2.findViewById(R.id.listview2);
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(0).findViewById(R.id.linear1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.ed1)).setText("Ravi Kumar");
		((TextView) dialog.findViewById(R.id.ed2)).setText("ravi@upi");
		press(dialog.findViewById(R.id.NEXT), "Please Check Internet Connection");
		// The failed requests must leave the balance at 500.
		assertEquals("500", balance());
	}

	@Test
	public void exchangesTheServiceAccountForAnAccessToken() throws Exception {
		String[] answer = new String[2];
		// onSuccess and onError write to separate slots, so each can be waited for on its own.
		AccessTokenGenerator.onTokenResponse into = new AccessTokenGenerator.onTokenResponse() {
			@Override
			public void onSuccess(String response) {
				answer[0] = response;
			}

			@Override
			public void onError(String error) {
				answer[1] = error;
			}
		};
		// The bundled service-account asset must yield a JSON token response.
		AccessTokenGenerator.generateToken(context.getAssets().open("service-account.json"), into);
		waitFor(() -> answer[0] != null);
		JsonObject token = JsonParser.parseString(answer[0]).getAsJsonObject();
		assertTrue(token.get("access_token").getAsString().startsWith("ya29.local-"));

		// The account JSON is well formed but its private_key is not a key, so the exchange fails
		// and onError receives the error text.
		String broken = "{\"client_email\":\"push@spider-local.iam.gserviceaccount.com\",\"private_key\":\"not a key\",\"token_uri\":\"https://oauth2.googleapis.com/token\"}";
		AccessTokenGenerator.generateToken(new ByteArrayInputStream(broken.getBytes(StandardCharsets.UTF_8)), into);
		waitFor(() -> answer[1] != null);
		assertTrue(answer[1], answer[1].startsWith("Service account error"));
	}
}
