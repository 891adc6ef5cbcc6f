/*
 * Checks which screen WelcomeActivity opens on launch, against a server hosted for each test and
 * stopped afterwards. launch builds the welcome screen and waits up to AppStart.WAIT_MS for the
 * activity it starts. laterRun must run before launch, because it stores the welcome flag and a
 * token in shared preferences, where the welcome screen reads them. With nothing stored, the first
 * run goes to Whatsnew.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.welcome.WelcomeActivity;
import com.ralvodor.youfenqi.activity.welcome.Whatsnew;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import youfenqi.server.AppServer;

/** The start job: WelcomeActivity leads a first run to Whatsnew, a signed-in user home, any other user to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppStart.host();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	private Activity launch() throws Exception {
		// setup() takes the welcome screen through create, start and resume, so any activity it
		// starts is recorded for AppStart.next to return.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return AppStart.next(AppStart.WAIT_MS);
	}

	private void laterRun(String token) {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_WELCOME", true);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
	}

	@Test
	public void firstRunShowsWhatsnew() throws Exception {
		assertEquals(Whatsnew.class, launch().getClass());
	}

	@Test
	public void laterRunWithKnownTokenOpensHomeTab() throws Exception {
		// Jobs.signUp registers the phone on the hosted server, so the stored token is one the
		// server knows.
		laterRun(Jobs.signUp(server, "13800000001"));
		Activity screen = launch();
		assertTrue(screen instanceof MainActivity);
		// Tab 0 of the main screen's pager is the home tab.
		assertEquals(0, ((ViewPager) screen.findViewById(R.id.tabpager)).getCurrentItem());
	}

	@Test
	public void laterRunWithUnknownTokenOpensLogin() throws Exception {
		laterRun("no-such-token");
		assertTrue(launch() instanceof LoginActivity);
	}
}
