/*
 * Unlike StartTest, this asserts nothing and follows the app's own navigation. It resolves both
 * the launcher and the screen after sign-in by class name from their intents, so it keeps working
 * if the manifest or the sign-in target changes. The server is stopped in the finally block even
 * when a step throws, so a failed run leaves no port bound.
 */
package com.vallelia.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StandInServer;
import unnamed.ApiConfig;

/**
 * The start example (README): starts the stand-in server with its seed file, then the app from its
 * launcher under Robolectric, playing the host's part; signs in as -Dstart.user (default
 * "recruiter"), reaches Landing and saves a PNG of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// SEED is a relative path, so the run needs the project folder as its working directory.
		StandInServer server = StandInServer.start(StandInServer.SEED);
		AppTest.hostStorage();
		// The server takes a free port on each run, so the URL must be set before any activity is
		// built and sends a request.
		ApiConfig.baseUrl = server.baseUrl();
		System.out.println("stand-in server: " + server.baseUrl());
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
			save(login, "login.png");

			((EditText) login.findViewById(R.id.et_user_name)).setText(System.getProperty("start.user", "recruiter"));
			login.findViewById(R.id.btn_login).performClick();
			// Sign-in finishes only when it starts the next screen, so its intent is read after
			// the wait.
			AppTest.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
			Intent next = shadowOf(login).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The next screen is built with the very intent sign-in sent, so it gets whatever
			// extras login put there.
			save(Robolectric.buildActivity(type, next).setup().get(), "landing.png");
		} finally {
			server.stop();
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view has a size only after setup has laid it out; with qualifier
		// w360dp-h640dp-xhdpi (density 2) the screen is 720 by 1280 pixels. A zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode is what makes draw render real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		File file = new File("target/start", name);
		// Creates target/start, relative to the working directory, on the first save.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality value 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getSimpleName() + " screen saved: " + file.getAbsolutePath());
	}
}
