/*
 * Application that stores itself in a static field on creation, records the screen width, points
 * four typeface families at one font asset, and starts the session manager. trackScreen sets a
 * screen name on the app session, sends an event and asks Analytics to dispatch, so it depends on
 * onCreate having set up the session manager.
 */
package com.vallelia.dms.helpers;

import unnamed.Analytics;
import unnamed.BaseApplication;
import unnamed.EventBuilder;
import unnamed.FileUtils;
import unnamed.FontOverrider;
import unnamed.ScreenMetrics;
import unnamed.Session;
import unnamed.SessionManager;

public class MyApplication extends BaseApplication {
	public static final String TAG = MyApplication.class.getSimpleName();

	/**
	 * Stays null until onCreate runs.
	 */
	public static MyApplication instance;

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	/**
	 * Fetches the app session again on every call rather than caching it.
	 */
	public synchronized Session getSession() {
		return SessionManager.getInstance().getSession(SessionManager.SessionType.APP);
	}

	public void trackScreen(String screenName) {
		// The screen name is set on the session before the event is sent.
		Session session = getSession();
		session.setScreenName(screenName);

		session.send(new EventBuilder().build());

		Analytics.getInstance(this).dispatch();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set right after super.onCreate, so getInstance works before the rest of the setup runs.
		instance = this;
		FileUtils.setContext(getApplicationContext());
		ScreenMetrics.width = getResources().getDisplayMetrics().widthPixels;

		// initalize default font
		FontOverrider.overrideFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
		FontOverrider.overrideFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
		FontOverrider.overrideFont(this, "SERIF", "RobotoCondensed-Regular.ttf");
		FontOverrider.overrideFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");

		// initialize session
		try {
			SessionManager.init(this);
			SessionManager.getInstance().getSession(SessionManager.SessionType.APP);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
