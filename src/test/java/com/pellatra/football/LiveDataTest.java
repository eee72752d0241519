/*
 * Drives the sync path against the test backend started in setUp. Values are fetched by key, kept
 * in the key-value store, announced by KEY_VALUE_UPDATE broadcasts, and then taken into the data
 * store and any open screen. Sync throttling, table sync with its listeners, and the station
 * content provider are covered too, as is the chain of match alarms and notifications. serve
 * places a body on the backend together with a time. runServices runs the services started so far,
 * and assertions on its result count them.
 */
package com.pellatra.football;

import static com.pellatra.football.TestSupport.app;
import static com.pellatra.football.TestSupport.runServices;
import static com.pellatra.football.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.norvofen.library.db.StationFavorateManager;
import com.norvofen.library.media.model.AudioMediaItem;
import com.norvofen.library.provider.StationDataProvider;
import com.norvofen.library.sync.DataSyncListner;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.sync.SyncProgressListner;
import com.norvofen.library.sync.TableSyncService;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.StationUtils;
import com.pellatra.football.activities.FootBallActivity;
import com.pellatra.football.activities.MatchDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {
	private static final long KICK_OFF_1 = 1402603200000L; // 20:00 UTC 12 June 2014

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	/**
	 * Scans every broadcast sent so far and keeps the last KEY_VALUE_UPDATE whose key extra
	 * matches, so later broadcasts for the same key replace earlier ones. Returns null when none
	 * matched.
	 */
	private static Intent lastKeyValueBroadcast(String key) {
		Intent last = null;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("KEY_VALUE_UPDATE".equals(i.getAction()) && key.equals(i.getStringExtra("key"))) {
				last = i;
			}
		}
		return last;
	}

	@Test
	public void matchDataArrivesAndDetailRedraws() throws Exception {
		String update = "{\"match_id\":2,\"match_status\":\"IP\",\"team1_score\":2,\"team2_score\":0,\"time_elapsed\":61}";
		// The last argument is the time kept with the served value. The unchanged-value test below
		// relies on it to tell a changed value from an unchanged one.
		serve("kv/match_update_2.json", update, 1000L);
		// The detail screen is open before the services run, so the final assertions check that it
		// redraws when the update arrives.
		MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class,
				new Intent(app(), MatchDetailActivity.class).putExtra("matchId", 2)).setup().get();
		// Opening the screen started exactly one service, and running it stores the value and
		// broadcasts success.
		assertEquals(1, runServices());
		ShadowLooper.idleMainLooper();
		assertEquals(update, new KeyValueAdaptor(app()).getValue("match_update_2"));
		assertEquals("update_sucessful", lastKeyValueBroadcast("match_update_2").getStringExtra("EVENT"));
		assertEquals("IP", FootBallDataStoreImpl.getInstance().getMatchById(2).getMatchStatus());
		// The score comes from team1_score and team2_score. Status IP with 61 minutes elapsed
		// reads Live 61'.
		assertEquals("2 - 0", ((TextView) detail.findViewById(R.id.time1)).getText().toString());
		assertEquals("Live 61'", ((TextView) detail.findViewById(R.id.time_update1)).getText().toString());
	}

	@Test
	public void unchangedValueIsNotStoredAgain() throws Exception {
		serve("kv/match_event_9.json", "{\"events\":[]}", 5000L);
		// Several keys go in one request, separated by commas. The false marks the request as not
		// started by the user.
		KeyValueUtil.requestKeyUpdate(app(), "match_event_9,unknown_key", false);
		runServices();
		assertEquals("{\"events\":[]}", new KeyValueAdaptor(app()).getValue("match_event_9"));
		// a key the backend does not hold is reported done and unchanged
		assertEquals("update_sucessful", lastKeyValueBroadcast("unknown_key").getStringExtra("EVENT"));
		assertFalse(lastKeyValueBroadcast("unknown_key").getBooleanExtra("UPDATE_DATA_CHANGED", true));
		// The stored value gets the same time of 5000 that the backend serves. The next fetch is
		// therefore taken as unchanged, the local "kept" survives, and the broadcast reports no
		// data change.
		new KeyValueAdaptor(app()).put("match_event_9", "kept", 5000L);
		KeyValueUtil.requestKeyUpdate(app(), "match_event_9", false);
		runServices();
		assertEquals("kept", new KeyValueAdaptor(app()).getValue("match_event_9"));
		assertFalse(lastKeyValueBroadcast("match_event_9").getBooleanExtra("UPDATE_DATA_CHANGED", true));
	}

	@Test
	public void refreshAsksAgainAndErrorsShowOnlyWhenAsked() throws Exception {
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		runServices();
		// With the backend stopped and cleared, every later fetch fails.
		TestSupport.backend.stop();
		TestSupport.backend = null;
		assertTrue(shadowOf(main).clickMenuItem(R.id.my_menu_refresh));
		// peek leaves the intent queued, so the next runServices still runs it.
		Intent asked = shadowOf(app()).peekNextStartedService();
		assertEquals("match_summary", asked.getStringExtra("keys"));
		assertTrue(asked.getBooleanExtra("USER_INITIATED", false));
		runServices();
		assertEquals("UPDATE_FAILED", lastKeyValueBroadcast("match_summary").getStringExtra("EVENT"));
		assertEquals("Error Downloading Data", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		// The same failure without the user flag raises no new toast, so the count stays where it
		// was.
		KeyValueUtil.requestKeyUpdate(main, "match_summary", false);
		runServices();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void pushMessageToastsAndRedraws() {
		Robolectric.setupActivity(FootBallActivity.class);
		// msgType "s" shows a fixed success text. "e" shows msg after an error prefix.
		Intent message = new Intent("FOOTBALL_MESSAGE").putExtra("msgType", "s").putExtra("msg", "");
		LocalBroadcastManager.getInstance(app()).sendBroadcast(message);
		ShadowLooper.idleMainLooper();
		assertEquals("Data Updated.", ShadowToast.getTextOfLatestToast());
		message.putExtra("msgType", "e").putExtra("msg", "timeout");
		LocalBroadcastManager.getInstance(app()).sendBroadcast(message);
		ShadowLooper.idleMainLooper();
		assertEquals("Error Downloading :timeout", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
	public void autoSyncIsThrottledByStoredTime() throws Exception {
		// The clock starts at match 1's kick-off, so the stored sync time is a known number.
		SystemClock.setCurrentTimeMillis(KICK_OFF_1);
		SyncManager sync = SyncManager.getInstance();
		sync.autoSyncKeyValue(app(), "throttle_a,throttle_b", 60000L);
		assertEquals(1, runServices());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		// The last sync is kept in the default shared preferences as keys:time, here
		// "throttle_a,throttle_b:" followed by KICK_OFF_1.
		assertTrue(prefs.getString("TABLE_SYNC_DATA_KEY_NEW", "").contains("throttle_a,throttle_b:" + KICK_OFF_1));
		// Within the 60 s window, none of the next three calls starts a service: the repeat call,
		// the one after initFromContext reloads from preferences, and the overload without an
		// interval.
		sync.autoSyncKeyValue(app(), "throttle_a,throttle_b", 60000L);
		sync.initFromContext(app());
		sync.autoSyncKeyValue(app(), "throttle_a,throttle_b");
		assertEquals(0, runServices());
		// 61 s after the last sync is past the 60 s interval, so one service runs again.
		SystemClock.setCurrentTimeMillis(KICK_OFF_1 + 61000L);
		sync.autoSyncKeyValue(app(), "throttle_a,throttle_b", 60000L);
		assertEquals(1, runServices());
		// isRunningForFirstTime answers true once, and false on the next call.
		assertTrue(sync.isRunningForFirstTime());
		assertFalse(sync.isRunningForFirstTime());
	}

	/**
	 * Records every callback as one line in call order, so a whole sync can be compared as a
	 * single list string.
	 */
	static class Recorder implements SyncProgressListner, DataSyncListner {
		List<String> events = new ArrayList<String>();

		public void syncStarted(String action) {
			events.add("started " + action);
		}

		public void onSuccess(String action, int status, boolean dataModified) {
			events.add("success " + status + " " + dataModified);
		}

		public void onError(String action, int errorCode, String message) {
			events.add("error " + errorCode);
		}

		public void onDataSynced(String tableName, ContentValues values) {
			events.add("row " + values.getAsString("key"));
		}
	}

	@Test
	public void stationTableSyncsThenReportsUnchangedContent() throws Exception {
		// The first station carries a field outside the table, and station 41 has no slogan or
		// streaming URL. Both rows still sync.
		serve("tables/station.json", "[{\"key\":\"37\",\"name\":\"Radio One\",\"frequency\":\"98.1\",\"slogan\":\"Hits\","
				+ "\"location\":\"City\",\"streamingURL\":\"http://radio.test/1\",\"unknown\":\"x\"},"
				+ "{\"key\":\"41\",\"name\":\"Radio Two\",\"frequency\":\"96.1\",\"location\":\"Town\"}]", 1000L);
		Recorder recorder = new Recorder();
		SyncManager sync = SyncManager.getInstance();
		sync.addDataSyncListener("station", recorder);
		// The recorder is registered twice: as table listener it gets row events, and as progress
		// listener it gets start and end.
		sync.syncTable(app(), "station", recorder);
		// The table stays marked in progress until the queued service has run.
		assertTrue(sync.isSyncInProgress("station"));
		runServices();
		// Row events come one per key, in served order, followed by status 0 with data modified.
		assertEquals("[started station, row 37, row 41, success 0 true]", recorder.events.toString());
		assertFalse(sync.isSyncInProgress("station"));

		recorder.events.clear();
		sync.registerSyncListner("station", recorder);
		// Syncing the same table again with ignoreOnDuplicate set gives status 1, no modified data
		// and no row events.
		Intent again = new Intent(app(), TableSyncService.class).putExtra("tableName", "station")
				.putExtra("ignoreOnDuplicate", true);
		Robolectric.buildIntentService(TableSyncService.class, again).create().handleIntent();
		assertEquals("[started station, success 1 false]", recorder.events.toString());

		sync.registerSyncListner("missing", recorder);
		// A table the backend lacks ends with error code 1. The two events of the rerun come
		// first, so the error sits at index 3.
		Robolectric.buildIntentService(TableSyncService.class, again.putExtra("tableName", "missing")).create()
				.handleIntent();
		assertEquals("error 1", recorder.events.get(3));

		StationFavorateManager favourites = new StationFavorateManager(app().getContentResolver(),
				StationDataProvider.CONTENT_URI);
		favourites.makeStationFavorite("37");
		Cursor cursor = app().getContentResolver().query(StationDataProvider.CONTENT_URI, null, null, null, "key");
		List<AudioMediaItem> items = StationUtils.convertStationAudioItemList(cursor);
		cursor.close();
		assertEquals(2, items.size());
		assertEquals(37, items.get(0).getId());
		assertEquals("Radio One", items.get(0).getTitle());
		// The description joins frequency, slogan and location. Without a slogan, station 41 shows
		// only frequency and location.
		assertEquals("98.1 | Hits| City", items.get(0).getDescription());
		// A favourite station carries the FAV tag, and removing the favourite clears it again.
		assertEquals("[FAV]", items.get(0).getTags().toString());
		assertEquals("96.1 | Town", items.get(1).getDescription());
		assertTrue(items.get(1).getTags().isEmpty());
		favourites.removeStationFromFavorite("37");
		cursor = app().getContentResolver().query(StationDataProvider.CONTENT_URI, null, "key = ?",
				new String[] { "37" }, null);
		assertTrue(StationUtils.convertStationAudioItemList(cursor).get(0).getTags().isEmpty());
	}

	/**
	 * Checks the next alarm's type and trigger time, then moves the clock to that time. It cancels
	 * the alarm as firing would, and hands the saved intent straight to MatchAlarm, which may arm
	 * the next alarm. Because of the cancel, the next lookup sees that new alarm and not this one.
	 */
	private static Intent fireNextAlarm(long expectedTime, String expectedType) {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(expectedType, intent.getBundleExtra("MyReminderBundle").getString("type"));
		assertEquals(expectedTime, alarm.triggerAtTime);
		SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
		alarms.cancel(alarm.operation); // a one-shot alarm is gone once it fired
		new MatchAlarm().onReceive(app(), intent);
		return intent;
	}

	/**
	 * Returns the last posted notification, or null when none was posted.
	 */
	private static Notification lastNotification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
	public void matchAlarmChain() throws Exception {
		// the app armed the first match at start, while the clock stood before the tournament
		fireNextAlarm(KICK_OFF_1 - 15 * 60 * 1000, "pre_notification");
		Notification pre = lastNotification();
		assertEquals("Brazil Vs Croatia", shadowOf(pre).getContentTitle());
		assertEquals("Thursday 12 June - 08:00 PM", shadowOf(pre).getContentText());

		// The summary is served before the score_update alarm fires. That alarm fetches the
		// summary, so one service runs and match 1 turns OV.
		serve("kv/match_summary.json", "{\"summaries\":[{\"match_id\":1,\"match_status\":\"OV\",\"team1_score\":3,"
				+ "\"team2_score\":1}]}", 1000L);
		// score_update fires two hours after kick-off: 2 × 60 × 60 × 1000 = 7,200,000 ms later.
		fireNextAlarm(KICK_OFF_1 + 2 * 60 * 60 * 1000, "score_update");
		assertEquals(1, runServices());
		assertEquals("OV", FootBallDataStoreImpl.getInstance().getMatchById(1).getMatchStatus());
		// a restart now arms the next match and keeps the pending show-score
		FootBallUtil.setUpMatchAlarm(app());

		LanguageUtility.setBooleanProperty(app(), "notification_sound", false);
		// show-score follows one minute after score_update. With sound turned off, the
		// notification carries no sound.
		fireNextAlarm(KICK_OFF_1 + 2 * 60 * 60 * 1000 + 60 * 1000, "show-score");
		Notification score = lastNotification();
		// The title puts the score between the team names with two spaces on each side, and status
		// OV is shown as FT.
		assertEquals("Brazil  3 - 1  Croatia", shadowOf(score).getContentTitle());
		assertEquals("FT", shadowOf(score).getContentText());
		assertNull(score.sound);
		// re-armed for the next match, 15 minutes before 16:00 UTC on 13 June
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(1402674300000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		// With notifications turned off, showNotification posts nothing.
		LanguageUtility.setBooleanProperty(app(), "notification", false);
		new MatchAlarm().showNotification(app(), R.drawable.flag_1, "off", "", null, true, 1);
		assertNull(lastNotification());
		LanguageUtility.setBooleanProperty(app(), "notification", true);
		// In embedded mode nothing is posted either. The flag is set back before the last call,
		// which does post.
		FreeKickApplication.setAsEmbeddedApp(true);
		// embedded, and the standalone app (this package) is installed
		new MatchAlarm().showNotification(app(), R.drawable.flag_1, "embedded", "", null, true, 1);
		assertNull(lastNotification());
		FreeKickApplication.setAsEmbeddedApp(false);
		new MatchAlarm().showNotification(app(), R.drawable.flag_1, "shown", "", null, true, 1);
		assertEquals("shown", shadowOf(lastNotification()).getContentTitle());
	}
}
