/*
 * Stand-in for the ZapUPI payment page (com.zapupi.gateway), written from the app's calls only: billing is not
 * rebuilt and no page is fetched. loadPayment reports the page loaded, then onFailed for an unpaid order, or
 * onSuccess for an order a test's own call to ZapUPI.markPaid marked paid.
 */
package com.zapupi.gateway;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ZapUpiWebView {

	public interface OnPaymentResult {
		void onSuccess(String orderId);

		void onFailed(String orderId);

		void onCancel(String orderId);

		void onTimeout(String orderId);

		void onPageLoaded(String url);
	}

	private final Activity activity;
	private final OnPaymentResult result;

	public ZapUpiWebView(Activity activity, OnPaymentResult result) {
		this.activity = activity;
		this.result = result;
	}

	public void loadPayment(final String paymentUrl, final String orderId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) return;
				result.onPageLoaded(paymentUrl);
				if (ZapUPI.isPaid(orderId)) result.onSuccess(orderId);
				else result.onFailed(orderId);
			}
		});
	}
}
