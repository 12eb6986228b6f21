/*
 * Holds the parameters, request type and owning Activity for a request and passes itself to the
 * shared RequestNetworkController when started. The controller reads the parameters while building
 * the request, and uses the Activity to deliver RequestListener callbacks on the UI thread.
 */
package com.evvodor.spider;

import android.app.Activity;

import java.util.HashMap;

public class RequestNetwork {
	private HashMap<String, Object> params = new HashMap<>();
	private int requestType = 0;
	
	private Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	public void setParams(HashMap<String, Object> params, int requestType) {
		// Keeps the caller's map itself, so changes made to it before a start are sent.
		this.params = params;
		this.requestType = requestType;
	}
	
	public HashMap<String, Object> getParams() {
		return params;
	}
	
	public int getRequestType() {
		return requestType;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public void startRequestNetwork(String method, String url, String tag, RequestListener requestListener) {
		RequestNetworkController.getInstance().execute(this, method, url, tag, requestListener);
	}
	
	public interface RequestListener {
		public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		public void onErrorResponse(String tag, String message);
	}
}
