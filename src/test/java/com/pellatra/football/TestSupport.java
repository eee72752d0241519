/*
 * Static fields dataDir and backend link the calls. startBackend sets both and points
 * AppConfig.BASE_URL at the server. serve writes under dataDir, so it needs startBackend first.
 * reset stops the server and nulls backend, so calling reset with no running server only restores
 * the settings.
 */
package com.pellatra.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.LanguageUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * Shared steps of the tests: the backend stand-in on a data folder of the test's own, running the
 * services that the app started, and putting the app's static settings back.
 */
public class TestSupport {
	public static File dataDir;
	public static BackendServer backend;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void startBackend() throws IOException {
		dataDir = Files.createTempDirectory("backend").toFile();
		// serve writes paths such as kv/NAME.json and tables/NAME.json, so both folders must exist
		// before it runs.
		new File(dataDir, "kv").mkdirs();
		new File(dataDir, "tables").mkdirs();
		backend = new BackendServer(dataDir);
		AppConfig.BASE_URL = backend.start(0);
	}

	/** Writes a value on the backend, last updated at the given time. */
	public static void serve(String file, String json, long lastUpdated) throws IOException {
		File f = new File(dataDir, file);
		Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
		// The backend compares this modification time with the time the caller sends: with
		// lastUpdated 1000, a request giving 999 gets MODIFIED and one giving 1000 gets
		// NOT_MODIFIED.
		f.setLastModified(lastUpdated);
	}

	/** Runs every service the app started, then delivers what they broadcast. Returns the count. */
	@SuppressWarnings("unchecked")
	public static int runServices() throws ClassNotFoundException {
		int count = 0;
		Intent intent;
		// Each call takes a service off Robolectric's started-service queue, so services queued by
		// the ones run here are handled too before the loop ends.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class
					.forName(intent.getComponent().getClassName());
			Robolectric.buildIntentService(cls, intent).create().handleIntent();
			count++;
		}
		// Only after every service has run does idling deliver the main-thread work they posted,
		// such as broadcasts.
		ShadowLooper.idleMainLooper();
		return count;
	}

	public static void reset() {
		LanguageUtility.setCurrentLanaguage(app(), "en");
		LanguageUtility.setTimeZone(app(), "UTC");
		FreeKickApplication.setAsEmbeddedApp(false);
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}
}
