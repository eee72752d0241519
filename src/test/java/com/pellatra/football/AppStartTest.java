/*
 * Boots the app with its own packages instrumented and checks what start-up leaves in place: the
 * data store is loaded, the first match has an alarm, a receiver waits for key-value updates, and
 * the main screen shows the schedule. The test does no setup before reading the store, the alarm
 * and the receivers.
 */
package com.pellatra.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatra.football.activities.FootBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
public class AppStartTest {

	@Test
	public void startShowsSchedule() {
		FootBallDataStore store = FootBallDataStoreImpl.getInstance();
		assertEquals(64, store.getAllTeams().size());
		// the clock stands before the tournament, so the first match is armed
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The alarm is set 15 minutes before match 1 kicks off: kick-off in milliseconds minus 15
		// × 60 × 1000 = 900,000.
		assertEquals(store.getMatchById(1).getDate().getTime() - 15 * 60 * 1000,
				shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		boolean listening = false;
		// The flag is OR-ed over every registered receiver. One match is enough: its filter must
		// hold KEY_VALUE_UPDATE and it must require the app's update permission.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// only senders holding the app's own signature permission reach it
			listening |= w.getIntentFilter().hasAction("KEY_VALUE_UPDATE")
					&& "com.pellatra.football.permission.UPDATE".equals(w.broadcastPermission);
		}
		assertTrue(listening);
		FootBallActivity activity = Robolectric.setupActivity(FootBallActivity.class);
		// Runs the work queued on the main thread during setup before the pager and list are read.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// The main pager has three pages; the first, shown at start, carries the schedule title
		// and a non-empty list.
		assertEquals(3, pager.getAdapter().getCount());
		TextView title = (TextView) activity.findViewById(R.id.listTitle);
		assertEquals("Match Schedule", title.getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
