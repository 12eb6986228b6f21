package com.evvodor.spider;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Sends a data message (FCMService reads title, body, image, sound, extraData) through the FCM HTTP v1 messages:send endpoint.
public class FCMNotificationSender {
	
	private static final OkHttpClient client = new OkHttpClient();
	
	public interface onResponse {
		void onSuccess(String response);
		void onError(String error);
	}
	
	// Sends to the topic when one is given, else to the device token; the answer arrives on the main thread.
	public static void sendNotification(HashMap<String, Object> data, String topic, String token, String projectId, String accessToken, final onResponse callback) {
		JsonObject payload = new JsonObject();
		for (HashMap.Entry<String, Object> entry : data.entrySet()) {
			payload.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
		}
		JsonObject message = new JsonObject();
		if (topic != null && !topic.isEmpty()) {
			message.addProperty("topic", topic);
		}
		else {
			message.addProperty("token", token);
		}
		message.add("data", payload);
		JsonObject body = new JsonObject();
		body.add("message", message);
		Request request = new Request.Builder()
				.url("https://fcm.googleapis.com/v1/projects/" + projectId + "/messages:send")
				.header("Authorization", "Bearer " + accessToken)
				.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				_post(callback, false, e.getMessage());
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body().string();
				_post(callback, response.isSuccessful(), text);
				response.close();
			}
		});
	}
	
	private static void _post(final onResponse callback, final boolean success, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success) callback.onSuccess(message);
				else callback.onError(message);
			}
		});
	}
}
