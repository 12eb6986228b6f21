package com.evvodor.spider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: runs the start chain on a first start, prints the screen reached and writes target/start.png. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends BackendTest {

	@Test
	public void start() throws Exception {
		// Saved before MainActivity replaces it, and restored once the start screen is known.
		Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		context.getSharedPreferences("userId", 0).edit().clear().commit();
		MainActivity main = start(MainActivity.class);
		Intent[] to = new Intent[1];
		// the first start also asks for the notification permission, then waits 4 s before going on
		waitFor(() -> {
			Intent started = next(main);
			// Only an intent naming a screen counts, and other started intents are skipped.
			if (started != null && started.getComponent() != null) to[0] = started;
			return to[0] != null;
		});
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// setup() runs the screen through resume, so its views are laid out and have a size.
		Activity screen = Robolectric.buildActivity(Class.forName(to[0].getComponent().getClassName()).asSubclass(Activity.class), to[0]).setup().get();
		System.out.println("Start reached: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		// w360dp-h640dp at xhdpi (2x) gives a window of about 720×1280 px.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(LoginActivity.class, screen.getClass());
	}
}
