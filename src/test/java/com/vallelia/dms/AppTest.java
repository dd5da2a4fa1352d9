/*
 * Gives every test a fresh StandInServer started from its SEED data, points the static
 * ApiConfig.baseUrl at it, and stops it afterwards, so no test sees another's writes. Before the
 * server starts, FileProvider's cached roots and two AppConfig flags are reset. External storage
 * is then set up with all-files access left at its default mode. idleUntil is the shared way to
 * wait for asynchronous answers by pumping the main looper.
 */
package com.vallelia.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import unnamed.ApiConfig;
import unnamed.AppConfig;

/** Base of the app's tests: a fresh stand-in server per test, pointed at by ApiConfig.baseUrl. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Reflection reaches a private static field, so getDeclaredField throws
		// NoSuchFieldException and fails every test here if the library has no field of that name.
		clearFileProviderRoots();
		// an upload left marked for the candidate list would make its next screen fetch twice
		AppConfig.clearSearchQuery = AppConfig.reloadCandidates = false;
		server = StandInServer.start(StandInServer.SEED);
		// baseUrl is static, so it must be reset each test to the URL of the server just started.
		ApiConfig.baseUrl = server.baseUrl();
		hostStorage();
	}

	/** The device's part: a storage volume, and all-files access not granted until a test grants it. */
	static void hostStorage() {
		ShadowEnvironment.addExternalDir("sdcard");
		// MODE_DEFAULT is neither allowed nor denied; tests that need access call allFilesAccess
		// again with another mode.
		allFilesAccess(AppOpsManager.MODE_DEFAULT);
	}

	/** What the user chose on the all-files-access settings page. */
	static void allFilesAccess(int mode) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), mode);
	}

	/** FileProvider keeps its roots in a static cache that outlives a test's data folder. */
	static void clearFileProviderRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: network answers arrive on other threads. */
	public static void idleUntil(BooleanSupplier done) {
		// Fifteen seconds of wall time bound the wait, after which an AssertionError fails the
		// test.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The looper is idled between 5 ms sleeps so that callbacks posted from network
			// threads get to run.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever was posted by the step that made the condition true, so a
		// condition of () -> true simply drains the looper once.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
