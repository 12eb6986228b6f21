package com.evvodor.spider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in and writes the prefs the app itself writes before a screen is reached. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		Backend.reset();
		context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the screens started later in the test already read
		// these values. The base URL ends in "/" because screens append the file name directly.
		context.getSharedPreferences("url", Context.MODE_PRIVATE).edit().putString("url", "https://backend.example/app/").commit();
		// "12" is the user whose data the tests assert against.
		context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putString("userId", "12").commit();
	}

	@After
	public void clearFirebase() {
		// FirebaseApp instances live for the whole JVM. Clearing them lets the next test's
		// onCreate call initializeApp again.
		FirebaseApp.clearInstancesForTest();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(context, screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume, so requests sent from onCreate or onStart are
		// already under way when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, as the OkHttp callbacks arrive there. */
	protected void waitFor(BooleanSupplier condition) {
		// The limit is 15 seconds. The condition is checked right after each idle, so one that
		// already holds returns without sleeping.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
			try {
				// The pause lets network threads finish and post their callbacks before the next
				// idle.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void waitForToast(String text) {
		// Only the latest toast counts here. A toast followed by another one needs waitForShown.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until this toast was shown, whatever came after it. */
	protected void waitForShown(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Idles the main looper for ms, so that the answers due by then have arrived (and any crash in them is thrown). */
	protected void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** What another thread (a screen's timer) threw within ms, or null. */
	protected Throwable crashAfter(long ms) throws InterruptedException {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] thrown = {null};
		// The array lets the lambda store the throwable. If several threads throw, the last one
		// wins.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		try {
			Thread.sleep(ms);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown[0];
	}

	/** Whether the dialog shown last, a screen's loading dialog, is still up. */
	protected boolean loading() {
		// This is false when no dialog has been shown yet.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** The screen the activity opened last, or null. */
	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
