/*
 * Tests the wallet, add-coin and payment screens for user 12, whose balance the tests expect to
 * start at 500. order drives the add-coin screen to either a payment intent or a toast. The
 * payment screen is then started with that intent, and ZapUPI.markPaid decides whether it finds
 * the order paid. Balances are read back from Backend to check that a payment is credited once and
 * an unpaid one not at all.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zapupi.gateway.ZapUPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class WalletTest extends BackendTest {

	@Test
	public void walletShowsTheBalanceAndOpensItsScreens() {
		WalletActivity wallet = start(WalletActivity.class);
		TextView balance = wallet.findViewById(R.id.balance);
		waitFor(() -> balance.getText().toString().equals("500"));
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
		Class<?>[] screens = {AddCoinActivity.class, Withdrawal2Activity.class, WithdrawalActivity.class};
		// buttons and screens are parallel arrays: the nth button must launch the nth screen.
		for (int n = 0; n < 3; n++) {
			wallet.findViewById(buttons[n]).performClick();
			assertEquals(screens[n].getName(), next(wallet).getComponent().getClassName());
		}
		wallet.findViewById(R.id.imageview1).performClick();
		assertTrue(wallet.isFinishing());
	}

	/** Types an amount on the add-coin screen and returns the payment screen's intent. */
	private Intent order(String amount) {
		ShadowToast.reset();
		AddCoinActivity add = start(AddCoinActivity.class);
		// Reads the private min_deposite field by reflection and waits until it is filled, so the
		// click cannot happen before the minimum has loaded.
		waitFor(() -> !ReflectionHelpers.<String>getField(add, "min_deposite").isEmpty());
		((TextView) add.findViewById(R.id.edittext1)).setText(amount);
		add.findViewById(R.id.button1).performClick();
		// Either outcome ends the wait: a started payment screen, or a toast when the amount is
		// refused.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		// Any dialog shown while the order was placed must be closed by now.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return next(add);
	}

	@Test
	public void underTheMinimumToastsAndAnUnpaidPaymentLeavesTheBalance() {
		// 5 is below the minimum of 10, so nothing starts and a toast names the minimum.
		assertEquals(null, order("5"));
		assertEquals("Minimum add money is Rs 10", ShadowToast.getTextOfLatestToast());

		Intent pay = order("50");
		assertEquals(PaymentwebviewActivity.class.getName(), pay.getComponent().getClassName());
		// The payment intent carries the gateway key and the user id among its extras.
		assertEquals("zap_local_key", pay.getStringExtra("token"));
		assertEquals("12", pay.getStringExtra("userId"));
		PaymentwebviewActivity payment = start(PaymentwebviewActivity.class, pay);
		// An order that was never marked paid toasts failure, returns to the wallet and leaves the
		// balance at 500.
		waitForToast("Payment Failed ❌");
		assertEquals(WalletActivity.class.getName(), next(payment).getComponent().getClassName());
		assertEquals("500", Backend.user("12").get("balance").getAsString());
	}

	private List<AlertDialog> successDialogs() {
		List<AlertDialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Success dialogs are picked out by title, because every dialog shown in the test
			// stays in the shadow's list.
			if (d instanceof AlertDialog && "Payment Success ✅".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) found.add((AlertDialog) d);
		}
		return found;
	}

	@Test
	public void aPaidOrderIsCreditedOnce() {
		Intent pay = order("50");
		// The order is marked paid before the payment screen starts, so the screen's check finds
		// it paid.
		ZapUPI.markPaid(pay.getStringExtra("orderId"));
		PaymentwebviewActivity payment = start(PaymentwebviewActivity.class, pay);
		waitFor(() -> successDialogs().size() == 1);
		AlertDialog dialog = successDialogs().get(0);
		assertEquals("Rs 50 has been added to your wallet", shadowOf(dialog).getMessage().toString());
		// 50 added to 500 gives 550.
		assertEquals("550", Backend.user("12").get("balance").getAsString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
		Intent back = next(payment);
		assertEquals(WalletActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// the same order id again: the backend refuses it and no second dialog shows
		ShadowToast.reset();
		start(PaymentwebviewActivity.class, pay);
		waitForToast("Payment Successful ✅");
		// Replaying the same intent still toasts success; the idle time gives any second dialog a
		// chance to appear before the count and the balance are checked.
		idleFor(1500);
		assertEquals(1, successDialogs().size());
		assertEquals("550", Backend.user("12").get("balance").getAsString());
	}

	@Test
	public void addCoinOutlivesAnErrorPageAndAsksForAnAmount() {
		Backend.fault("fetch_data.php", "<html>Bad Gateway</html>");
		AddCoinActivity add = start(AddCoinActivity.class);
		idleFor(1000);
		// fetch_data.php answered with HTML, so no minimum loaded; pressing add with an empty
		// amount must toast and launch nothing.
		add.findViewById(R.id.button1).performClick();
		assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(add));
	}
}
