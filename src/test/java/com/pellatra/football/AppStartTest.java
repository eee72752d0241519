package com.pellatra.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatra.football.activities.FootBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsSchedule() {
		FootBallDataStore store = FootBallDataStoreImpl.getInstance();
		assertEquals(64, store.getAllTeams().size());
		FootBallActivity activity = Robolectric.setupActivity(FootBallActivity.class);
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		TextView title = (TextView) activity.findViewById(R.id.listTitle);
		assertEquals("Match Schedule", title.getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
