/*
 * Runs a startup gate that stops the app if any one of four listed packages is installed;
 * otherwise it installs a crash handler, stores the backend base URL and chains three network
 * checks. The maintenance check either opens the maintenance screen or starts the update check.
 * The update check either opens the update screen or registers for push messages, may wait on the
 * notification permission, and then routes to the home or login screen through the user check.
 * Every request shares the `map` field, the reusable `i` intent and the base URL read back from
 * the "url" preferences, so that URL must be stored before any request is built. A separate
 * connectivity probe shows or hides a blocking loading dialog.
 */
package com.evvodor.spider;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Runs the 4-second permission wait and the 1-second delay in _proceed_to_next on its own
	 * thread; onDestroy cancels it so pending tasks do not fire after the activity is gone.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private ImageView imageview2;
	private SharedPreferences TokenSP;
	private SharedPreferences userId;
	private RequestNetwork net;
	private RequestNetwork User_Check;
	private SharedPreferences url;
	private RequestNetwork maintain;
	private RequestNetwork update;
	
	/**
	 * Holds the last push token fetched; the same value is also written under "FcmToken" in
	 * TokenSP.
	 */
	private String Token = "";
	/**
	 * Shared scratch map. Each response listener reassigns it from Gson, and the same object is
	 * also passed to setParams for the next request. It is cleared before the update check reuses
	 * it as params; the user check still sends the update response.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private ProgressDialog coreprog; 
	private TimerTask t;
	/**
	 * Local app version compared with the server's "version". initializeLogic sets it before it
	 * starts the maintenance request, so the update listener never sees it empty.
	 */
	private String version = "";
	/**
	 * One Intent reused for every navigation; each branch calls setClass right before
	 * startActivity.
	 */
	private Intent i = new Intent();
	
	private RequestNetwork.RequestListener _net_request_listener;
	private RequestNetwork.RequestListener _User_Check_request_listener;
	private OnCompleteListener FCM_onCompleteListener;
	private RequestNetwork.RequestListener _maintain_request_listener;
	private RequestNetwork.RequestListener _update_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// initialize must run before initializeLogic, because the listeners it builds are passed
		// to the requests that initializeLogic starts.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		TokenSP = getSharedPreferences("TokenSP", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);
		User_Check = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		maintain = new RequestNetwork(this);
		update = new RequestNetwork(this);
		
		// Connectivity probe: a response hides the loading dialog, while a failure shows the
		// non-cancelable dialog together with a message.
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				//Server is still Connected
				_Custom_Loading(false);
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(true);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection.");
			}
		};
		
		// Routes on "status": "logged_in" and "banned" both open HomeActivity, "logged_out" opens
		// LoginActivity, and any other value leaves this screen open. A missing "status" throws
		// inside the try, and the exception message is shown.
		_User_Check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("logged_in")) {
						i.setClass(getApplicationContext(), HomeActivity.class);
						startActivity(i);
						finish();
					}
					else {
						if (map.get("status").toString().equals("banned")) {
							i.setClass(getApplicationContext(), HomeActivity.class);
							startActivity(i);
							finish();
						}
						else {
							if (map.get("status").toString().equals("logged_out")) {
								i.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(i);
								finish();
							}
						}
					}
					// Empties the shared map after routing, so a later request that sends it as
					// params carries nothing from this response.
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection.");
			}
		};
		
		FCM_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				final boolean _success = task.isSuccessful();
				final String _token = task.getResult().getToken();
				final String _errorMessage = _success ? null : task.getException() != null ? task.getException().getMessage() : "Unknown error";
			}
		};
		
		_maintain_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// A body that is not JSON, or lacks "success" or "maintenance_mode", lands in
					// the catch below.
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Gson reads a JSON true as a Boolean whose toString is "true", and a JSON
					// string "true" matches too. For example,
					// {"success":true,"maintenance_mode":false} falls through to the update check.
					if (map.get("success").toString().equals("true")) {
						if (map.get("maintenance_mode").toString().equals("true")) {
							i.setClass(getApplicationContext(), MaintainanceActivity.class);
							startActivity(i);
							// The map is cleared before finish, so nothing from this response
							// remains in it.
							map.clear();
							finish();
						}
						else {
							// Clearing first means the update request is sent with no params. Its
							// URL is the stored base followed by "check_update.php".
							map.clear();
							update.setParams(map, 0);
							update.startRequestNetwork("GET", url.getString("url", "").concat("check_update.php"), "", _update_request_listener);
						}
					}
					else {
						map.clear();
						SketchwareUtil.showMessage(getApplicationContext(), "Error");
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection.");
			}
		};
		
		_update_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// A body that Gson cannot parse sets map to null, which the check below treats
					// as a failure.
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
				} catch (Exception e) {
					map = null;
				}
				// String.valueOf turns a missing key into "null", so a response without "success"
				// or "version" does not throw. A missing "version" counts as a mismatch and
				// triggers the update screen. A body that is not a JSON object shows "Error".
				if (map != null && "true".equals(String.valueOf(map.get("success")))) {
					// The comparison is between strings. If the server sends "version":"1.0", it
					// matches and startup continues; "1.1", or any other value, opens
					// UpdateActivity and ends this screen.
					if (!version.equals(String.valueOf(map.get("version")))) {
						i.setClass(getApplicationContext(), UpdateActivity.class);
						startActivity(i);
						finish();
					}
					else {
						// The topic subscription and token fetch run only when a connection is
						// reported. The token arrives asynchronously and is not awaited, so
						// routing below can happen before "FcmToken" is stored.
						if (SketchwareUtil.isConnected(getApplicationContext())) {
							FirebaseMessaging.getInstance().subscribeToTopic("news");
							FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(@NonNull Task<InstanceIdResult> task) {
									if (task.isSuccessful() && task.getResult() != null) {
										Token = task.getResult().getToken();
										TokenSP.edit().putString("FcmToken", Token).apply();
									}
									else {
										SketchwareUtil.showMessage(getApplicationContext(), "Fcm Token Error.");
									}
								}
							});
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "No Internet Connection...");
						}
						// An empty stored userId opens LoginActivity. Otherwise, userId "42"
						// requests the base URL followed by "user_check.php?userId=42", with the
						// update response still in `map` as params.
						final Runnable proceedToNext = new Runnable() {
							@Override
							public void run() {
								String userIdval = userId.getString("userId", "");
								
								if (!userIdval.isEmpty()) {
									
									User_Check.setParams(map, 0);
									User_Check.startRequestNetwork("GET", url.getString("url", "").concat("user_check.php?userId=").concat(userIdval), "", _User_Check_request_listener);
								}
								else {
									i.setClass(getApplicationContext(), LoginActivity.class);
									startActivity(i);
									finish();
								}
							}
						};

						// Android 13+ for notification permission only
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							// When the permission is denied, the system prompt is raised and
							// routing proceeds after 4000 ms whatever the user chooses. The
							// TimerTask runs on the timer thread, so it posts back to the UI
							// thread, and the return stops routing from also running at once.
							if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
								// Request permission
								requestPermissions(
								new String[]{Manifest.permission.POST_NOTIFICATIONS},
								1111);

								// Wait 4 seconds, then proceed
								_timer.schedule(new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(proceedToNext);
									}
								}, 4000);

								return;
							}
						}

						// Permission already granted or OS < 13 → continue immediately
						proceedToNext.run();

					}
				}
				else {
					// Reached when success is not "true" or the body did not parse; no navigation
					// happens.
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection.");
			}
		};
	}
	
	/**
	 * Each getPackageInfo throws NameNotFoundException when the package is absent, so each catch
	 * goes on to the next lookup. Startup continues only when all four are absent; if one is
	 * found, a message is shown and finishAffinity closes the task.
	 */
	private void initializeLogic() {
		final PackageManager packageManager =getPackageManager();
		try {
			packageManager.getPackageInfo("com.gmail.heagoo.apkeditor.pro", PackageManager.GET_ACTIVITIES);
			
			SketchwareUtil.showMessage(getApplicationContext(), "Apk pro editor app detected please uninstall first and then open app");
			finishAffinity();
		} catch (PackageManager.NameNotFoundException e){
			final PackageManager packageManager1 =getPackageManager();
			try {
				packageManager1.getPackageInfo("bin.mt.plus", PackageManager.GET_ACTIVITIES);
				SketchwareUtil.showMessage(getApplicationContext(), "MT manager app is detected please uninstall first and then open app");
				finishAffinity();
			} catch (PackageManager.NameNotFoundException e2){
				final PackageManager packageManager2 =getPackageManager();
				try {
					packageManager2.getPackageInfo("bin.mt.pro", PackageManager.GET_ACTIVITIES);
					SketchwareUtil.showMessage(getApplicationContext(), "MT manager app is detected please uninstall first and then open app");
					finishAffinity();
				} catch (PackageManager.NameNotFoundException e3){
					final PackageManager packageManager3 =getPackageManager();
					try {
						packageManager3.getPackageInfo("bin.mt.plus.canary", PackageManager.GET_ACTIVITIES);
						SketchwareUtil.showMessage(getApplicationContext(), "MT manager app is detected please uninstall first and then open app");
						finishAffinity();
					} catch (PackageManager.NameNotFoundException e4){
						// This is set before any request starts, so every later version comparison
						// uses it.
						version = "1.0";
						// Replaces the default handler for every thread. It overwrites
						// crash_log.txt at the external storage root with the exception text and
						// one stack frame per line, ignores any write failure, and then ends the
						// process.
						Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
							@Override
							public void uncaughtException(Thread t, Throwable e) {
								try {
									FileWriter fileWriter = new FileWriter(Environment.getExternalStorageDirectory() + "/crash_log.txt");
									fileWriter.write(e.toString().concat("\n\n"));
									for (StackTraceElement stackTraceElement : e.getStackTrace()) {
										fileWriter.write(stackTraceElement.toString().concat("\n"));
									}
									fileWriter.close();
								} catch (Exception ignored) {
								}
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(1);
							}
						});
						
						// commit writes synchronously, so the getString below reads this value
						// back instead of the "" default.
						url.edit().putString("url", "https://backend.example/app/").commit();
						// Runs alongside the maintenance request; its outcome only toggles the
						// loading dialog.
						net.startRequestNetwork("GET", "https://google.com", "", _net_request_listener);
						maintain.setParams(map, 0);
						maintain.startRequestNetwork("GET", url.getString("url", "").concat("check_maintenance.php"), "", _maintain_request_listener);
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer, dropping any scheduled routing task.
		_timer.cancel();
	}
	
	/**
	 * Creates the dialog once and reuses it. Each show inflates a fresh loading layout with a
	 * white rounded background and sets it as the content after show(). Passing false dismisses
	 * the dialog only if it has been created.
	 */
	public void _Custom_Loading(final boolean if_show) {
		if (if_show) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			View view=getLayoutInflater().inflate(R.layout.loading,null);
			LinearLayout l1 = (LinearLayout)view.findViewById(R.id.linear_base);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(Color.parseColor("#FFFFFF"));
			shape.setCornerRadius(100);
			l1.setBackground(shape);
			coreprog.setContentView(view);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Routes after a 1000 ms delay on the UI thread. It tests whether the "userId" key exists
	 * rather than whether it is empty, so a stored empty id still sends a user check with no id
	 * value.
	 */
	public void _proceed_to_next() {
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (userId.contains("userId")) {
							User_Check.setParams(map, 0);
							User_Check.startRequestNetwork("GET", url.getString("url", "").concat("user_check.php?userId=".concat(userId.getString("userId", ""))), "", _User_Check_request_listener);
						}
						else {
							i.setClass(getApplicationContext(), LoginActivity.class);
							startActivity(i);
							finish();
						}
					}
				});
			}
		};
		_timer.schedule(t, 1000);
	}
	
	
	public void _setFont(final View _view, final String _string) {
	}
	
}
