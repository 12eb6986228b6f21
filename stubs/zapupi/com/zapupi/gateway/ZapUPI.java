/*
 * Stand-in for the ZapUPI payment gateway (com.zapupi.gateway), written from the app's calls only: billing is not
 * rebuilt and no money moves. createOrder checks its input and answers a payment URL and the order id; every order
 * stays unpaid (getOrderStatus answers "pending") unless a test's own call to markPaid(orderId) marks it paid.
 */
package com.zapupi.gateway;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ZapUPI {

	public interface OnResponse {
		void onResponse(String paymentUrl, String orderId, HashMap<String, Object> data);

		void onError(String error);
	}

	private static final Set<String> orders = new HashSet<>();
	private static final Set<String> paid = new HashSet<>();

	/** Only tests call this: the order counts as paid from now on. */
	public static synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	static synchronized boolean isPaid(String orderId) {
		return paid.contains(orderId);
	}

	public void createOrder(HashMap<String, Object> params, final OnResponse callback) {
		final String key = text(params, "zap_key");
		final String orderId = text(params, "order_id");
		double amount;
		try {
			amount = Double.parseDouble(text(params, "amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		final String error = key.isEmpty() ? "Invalid zap_key" : orderId.isEmpty() ? "Invalid order_id" : amount <= 0 ? "Invalid amount" : null;
		final HashMap<String, Object> data = new HashMap<>();
		if (error == null) {
			synchronized (ZapUPI.class) {
				orders.add(orderId);
			}
			data.put("status", "success");
			data.put("order_id", orderId);
			data.put("amount", text(params, "amount"));
			data.put("payment_url", "https://zapupi.example/pay/" + orderId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) callback.onError(error);
				else callback.onResponse(data.get("payment_url").toString(), orderId, data);
			}
		});
	}

	public void getOrderStatus(HashMap<String, Object> params, final OnResponse callback) {
		final String orderId = text(params, "order_id");
		final boolean known;
		synchronized (ZapUPI.class) {
			known = orders.contains(orderId) || paid.contains(orderId);
		}
		final HashMap<String, Object> data = new HashMap<>();
		data.put("order_id", orderId);
		data.put("status", isPaid(orderId) ? "success" : "pending");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (text(params, "zap_key").isEmpty() || !known) callback.onError("Order not found");
				else callback.onResponse("status", "{\"status\":\"" + data.get("status") + "\"}", data);
			}
		});
	}

	private static String text(HashMap<String, Object> params, String key) {
		Object v = params.get(key);
		return v == null ? "" : v.toString();
	}
}
