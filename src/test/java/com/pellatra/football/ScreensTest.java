package com.pellatra.football;

import static com.pellatra.football.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.util.LanguageUtility;
import com.pellatra.football.activities.FootBallActivity;
import com.pellatra.football.activities.GenericResultActivity;
import com.pellatra.football.activities.MatchDetailActivity;
import com.pellatra.football.activities.ZoneList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
public class ScreensTest {
	private static final long JUNE_13_10H = 1402653630000L;
	private final FootBallDataStore store = FootBallDataStoreImpl.getInstance();

	@Before
	public void setUp() {
		SystemClock.setCurrentTimeMillis(JUNE_13_10H);
	}

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The view with this id on the pager's current page. */
	private static View onPage(ViewPager pager, int id) {
		ShadowLooper.idleMainLooper();
		FragmentActivity activity = (FragmentActivity) pager.getContext();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView()
				.findViewById(id);
	}

	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
	}

	private static void status(int matchId, String status, int score1, int score2, int elapsed) {
		Match m = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
		m.setMatchStatus(status);
		m.setTeam1_score(score1);
		m.setTeam2_score(score2);
		m.setElapsedTime(elapsed);
	}

	@Test
	public void mainScreenPagesAndSettings() {
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Group Standing", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(2).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
		Intent settings = nextActivity();
		assertEquals("settings", settings.getStringExtra("fragment"));
		LanguageUtility.setCurrentLanaguage(main, "es");
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		tabs = (ViewGroup) main.findViewById(R.id.indicator);
		assertEquals("Clasificación", ((TextView) tabs.getChildAt(1)).getText().toString());
		// the pages are built again in the new language
		assertEquals("Calendario", ((TextView) onPage(pager, R.id.listTitle)).getText().toString());
	}

	@Test
	public void scheduleRowsStatusesTodayAndTap() throws Exception {
		status(1, "OV", 3, 1, 90);
		status(2, "IP", 1, 0, 67);
		status(3, "HT", 1, 1, 45);
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.ListView01);
		layout(main.getWindow().getDecorView());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		// the list opens on the first day still to come, Friday 13 June (the test cannot set the
		// clock of new Date(), which tells today)
		assertEquals(1, list.getFirstVisiblePosition());
		View friday = list.getChildAt(0);
		assertEquals("Friday 13 June", text(friday, R.id.title));
		assertEquals("Mexico", text(friday, R.id.teamName1));
		assertEquals("1 - 0", text(friday, R.id.time1));
		assertEquals("Live 67'", text(friday, R.id.time_update1));
		assertEquals("HT", text(friday, R.id.time_update2));
		assertEquals("10:00 PM", text(friday, R.id.time3));
		assertEquals("11 hrs", text(friday, R.id.time_update3));
		assertEquals("Group B | Arena Pantanal - Cuiabá", text(friday, R.id.comment3));
		assertEquals(View.GONE, friday.findViewById(R.id.row4).getVisibility());
		assertEquals(View.GONE, friday.findViewById(R.id.row3_divider).getVisibility());

		list.setSelection(0);
		layout(main.getWindow().getDecorView());
		assertEquals("FT", text(list.getChildAt(0), R.id.time_update1));
		main.findViewById(R.id.today_jump).performClick();
		ShadowLooper.idleMainLooper();
		layout(main.getWindow().getDecorView());
		assertEquals(1, list.getFirstVisiblePosition());

		list.getChildAt(0).findViewById(R.id.row2).performClick();
		Intent detail = nextActivity();
		assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("matchId", 0));
		assertEquals(View.GONE, main.findViewById(R.id.dwnLink).getVisibility());
	}

	@Test
	public void embeddedScheduleLinksToStore() {
		FreeKickApplication.setAsEmbeddedApp(true);
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		View link = main.findViewById(R.id.dwnLink);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		assertEquals(Uri.parse("market://details?id=com.pellatra.football"), nextActivity().getData());
	}

	@Test
	public void groupsAreSortedAndOpenTeams() throws Exception {
		new KeyValueAdaptor(app()).put("group_standing", "{\"groups\":[{\"id\":2,\"rank\":1,\"points\":7,\"goalFor\":5,"
				+ "\"goalAgainst\":2,\"match_played\":3},{\"id\":1,\"rank\":2},{\"id\":3,\"rank\":3},{\"id\":4,\"rank\":4}]}");
		FootBallDataStoreImpl.getInstance().reloadFromDB(app(), "group_standing");
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		final ListView list = (ListView) onPage(pager, R.id.ListView01);
		layout(main.getWindow().getDecorView());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		View groupA = list.getChildAt(0);
		assertEquals("Group A", text(groupA, R.id.title));
		assertEquals("Croatia", text(groupA, R.id.teamName1));
		assertEquals("7", text(groupA, R.id.pts_1));
		assertEquals("5:2", text(groupA, R.id.GF_1));
		assertEquals("3", text(groupA, R.id.GA_1));
		assertEquals("Brazil", text(groupA, R.id.teamName2));
		groupA.findViewById(R.id.row1).performClick();
		Intent team = nextActivity();
		assertEquals("team_fragment", team.getStringExtra("fragment"));
		assertEquals(2, team.getIntExtra("teamId", 0));
	}

	@Test
	public void teamGridOpensTeams() throws Exception {
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		final AdapterView<?> grid = (AdapterView<?>) onPage(pager, R.id.gridView);
		layout(main.getWindow().getDecorView());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() > 0;
			}
		});
		assertEquals(32, grid.getAdapter().getCount());
		View fifteenth = grid.getAdapter().getView(14, null, grid);
		assertEquals("Ivory Coast", text(fifteenth, R.id.firstText));
		assertEquals("Group C", text(fifteenth, R.id.secondText));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent team = nextActivity();
		assertEquals(GenericResultActivity.class.getName(), team.getComponent().getClassName());
		assertEquals(1, team.getIntExtra("teamId", 0));
	}

	@Test
	public void teamScreenListsItsMatches() throws Exception {
		GenericResultActivity screen = start(GenericResultActivity.class,
				new Intent().putExtra("fragment", "team_fragment").putExtra("teamId", 9));
		assertEquals("Colombia", text(screen, R.id.tvTitle));
		assertEquals("Group C", text(screen, R.id.tvSubTitle));
		final ListView list = (ListView) screen.findViewById(R.id.ListView01);
		assertEquals(3, list.getAdapter().getCount());
		layout(screen.getWindow().getDecorView());
		assertEquals("Greece", text(list.getChildAt(0), R.id.teamName1_right));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(21, nextActivity().getIntExtra("matchId", 0));
	}

	@Test
	public void matchDetailHeaderTabsAndUp() {
		status(2, "IP", 1, 0, 67);
		MatchDetailActivity detail = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 2));
		assertEquals("Friday 13 June", text(detail, R.id.title));
		assertEquals("Estadio das Dunas", text(detail, R.id.comment1).replace("á", "a").substring(0, 17));
		assertEquals("Group A", text(detail, R.id.match_type));
		assertEquals("Mexico", text(detail, R.id.teamName1));
		assertEquals("Cameroon", text(detail, R.id.teamName1_right));
		assertEquals("1 - 0", text(detail, R.id.time1));
		assertEquals(View.GONE, detail.findViewById(R.id.title2).getVisibility());
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());
		detail.findViewById(R.id.icon1_right).performClick();
		assertEquals(4, nextActivity().getIntExtra("teamId", 0));

		MatchDetailActivity knockout = start(MatchDetailActivity.class,
				new Intent().putExtra("matchId", 49).putExtra("isNotificaton", true));
		assertEquals("Round of 16 -", text(knockout, R.id.match_type));
		assertEquals("04:00 PM", text(knockout, R.id.time1));
		assertEquals(3, ((ViewGroup) knockout.findViewById(R.id.indicator)).getChildCount());
		shadowOf(knockout).clickMenuItem(android.R.id.home);
		assertEquals(FootBallActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(knockout.isFinishing());

		FootBallDataStoreImpl.getInstance().getMatchById(1).setTweeterWidgetId("4780");
		MatchDetailActivity withTweets = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1));
		ViewGroup tabs = (ViewGroup) withTweets.findViewById(R.id.indicator);
		assertEquals("Conversation", ((TextView) tabs.getChildAt(4)).getText().toString());
	}
}
