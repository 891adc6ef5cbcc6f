package com.ralvodor.youfenqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.youfenqi.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import youfenqi.server.AppServer;

/**
 * Runs the app the way its host does here: starts the server's replacement, points the app at it, does the
 * system's part, launches WelcomeActivity and then each screen the app asks for, printing its class and visible
 * text, until the app waits for the user. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** How long the app may go without opening a screen before it is taken to wait for the user. */
	static final long WAIT_MS = 6000;

	/** The host's part before the first screen; answers the running server. */
	public static AppServer host() {
		// Must run before any screen is built: the property tells the app where the server is.
		AppServer server = AppServer.start();
		System.setProperty("youfenqi.server", server.url());
		// Sticky, so receivers registered later still get the current connectivity state.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Every media source reports a 100 ms clip with no preparation delay, so VideoView can
		// start without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return server;
	}

	/** Lets the app run until it opens a screen, and starts that screen as the system would; null when none comes. */
	public static Activity next(long waitMs) throws Exception {
		// Polls every 50 ms; with WAIT_MS at 6000 that is up to 120 rounds. The sleep gives
		// background threads time to answer.
		for (long waited = 0; waited < waitMs; waited += 50) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				Class<?> screen = Class.forName(intent.getComponent().getClassName());
				// setup() takes the new screen through create, start and resume, as the system
				// would on launch.
				return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The text a user sees on the screen, in layout order. */
	public static String visibleText(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		return text.toString().trim();
	}

	private static void collect(View view, StringBuilder text) {
		// Skips views the user could not see: hidden ones, or ones with no visible area on screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			// An empty EditText shows its hint, so the hint is what gets reported.
			if (shown.length() == 0 && view instanceof EditText) {
				shown = ((EditText) view).getHint();
			}
			if (shown != null && shown.length() > 0) {
				text.append(" | ").append(shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void start() throws Exception {
		AppServer server = host();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Ends when no screen comes within WAIT_MS, which is taken to mean the app is waiting for
		// the user.
		while (screen != null) {
			System.out.println(screen.getClass().getName() + ": " + visibleText(screen));
			screen = next(WAIT_MS);
		}
		server.stop();
	}
}
