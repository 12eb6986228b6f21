/*
 * Builds and sends every RequestNetwork request through one lazily created OkHttp client, held by
 * a process-wide singleton. execute turns the request's parameters into URL query parameters for
 * GET, or into a form body for any other method. It enqueues the call asynchronously and posts
 * each outcome to the requesting Activity's UI thread as onResponse or onErrorResponse.
 */
package com.evvodor.spider;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestNetworkController {
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	/**
	 * Connect timeout in milliseconds; READ_TIMEOUT is used for both the read and the write
	 * timeout.
	 */
	private static final int SOCKET_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 25000;
	
	private static RequestNetworkController mInstance;
	
	private OkHttpClient client;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized RequestNetworkController getInstance() {
		if (mInstance == null) {
			mInstance = new RequestNetworkController();
		}
		return mInstance;
	}
	
	private OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
					.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
					.writeTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
					.build();
		}
		return client;
	}
	
	public void execute(final RequestNetwork requestNetwork, String method, String url, final String tag, final RequestNetwork.RequestListener requestListener) {
		Request.Builder reqBuilder = new Request.Builder();
		try {
			HashMap<String, Object> params = requestNetwork.getParams();
			if (method.equals(GET)) {
				// HttpUrl.parse returns null for a malformed URL, so newBuilder throws and the
				// catch below reports it as an error response.
				HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
				if (params != null) {
					for (HashMap.Entry<String, Object> param : params.entrySet()) {
						// Appended after any query already in the URL: get_balance.php?userId=5
						// with {page: 2} gives ?userId=5&page=2. String.valueOf turns a Double 2.0
						// into the text 2.0 and a null into the text null.
						httpBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
					}
				}
				reqBuilder.url(httpBuilder.build()).get();
			} else {
				FormBody.Builder formBuilder = new FormBody.Builder();
				if (params != null) {
					for (HashMap.Entry<String, Object> param : params.entrySet()) {
						formBuilder.add(param.getKey(), String.valueOf(param.getValue()));
					}
				}
				// Any method other than GET gets a form body, even an empty one.
				reqBuilder.url(url).method(method, formBuilder.build());
			}
		} catch (Exception e) {
			final String message = e.getMessage();
			// Build errors also go through runOnUiThread, like every other callback, so listeners
			// can safely update views.
			requestNetwork.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestListener.onErrorResponse(tag, message);
				}
			});
			return;
		}
		getClient().newCall(reqBuilder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				requestNetwork.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestListener.onErrorResponse(tag, e.getMessage());
					}
				});
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read in full and trimmed before the response is closed.
				final String responseBody = response.body().string().trim();
				final HashMap<String, Object> responseHeaders = new HashMap<>();
				for (String name : response.headers().names()) {
					// Headers.get keeps the last value when a header name repeats.
					responseHeaders.put(name, response.headers().get(name));
				}
				response.close();
				requestNetwork.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestListener.onResponse(tag, responseBody, responseHeaders);
					}
				});
			}
		});
	}
}
