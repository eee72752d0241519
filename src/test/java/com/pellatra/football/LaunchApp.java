/*
 * Runs the app end to end against a local backend and leaves a picture and a text dump of the
 * first screen. The server address goes into AppConfig.BASE_URL and the clock is set before the
 * activity is built. Then the queued services run, and the main looper and background threads get
 * time to pass results to each other before the window is drawn.
 */
package com.pellatra.football;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.library.config.AppConfig;
import com.pellatra.football.activities.FootBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;


/**
 * Starts the app as the README says: the backend stand-in on loopback, the app from its manifest,
 * the main screen set up on 13 June 2014, its window saved as target/app-start.png and its visible
 * texts printed. Not a test: run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer backend = new BackendServer(new File("stubs/backend/data"));
		// Port 0 lets the server take any free port. start returns the base URL the app will call.
		AppConfig.BASE_URL = backend.start(0);
		SystemClock.setCurrentTimeMillis(1402653600000L);
		FootBallActivity activity = Robolectric.buildActivity(FootBallActivity.class).setup().get();
		TestSupport.runServices();
		// Twenty rounds of 50 ms of looper idling and 20 ms of real sleep, about 1.4 s in all, let
		// background work post its results to the main thread.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes the draw
		// produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/app-start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		printTexts(root);
		backend.stop();
	}

	// Walks the view tree depth first and prints each shown, non-empty TextView. Hidden or empty
	// TextViews print nothing, and only ViewGroups are descended into.
	private void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
