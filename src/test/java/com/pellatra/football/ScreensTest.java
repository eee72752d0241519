/*
 * Walks the app's screens under Robolectric with the clock set on 13 June before each test: the
 * main pager, the schedule, group and team pages, the match detail tabs, sharing and settings.
 * Tests either set match state in the shared data store or write key-value JSON first, then open
 * an activity and read its views by id. Lists make rows only once they are laid out. The helpers
 * therefore lay the window out at 480 × 800 and poll the main looper until the wanted rows or
 * views appear.
 */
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.pellatra", "com.norvofen" })
public class ScreensTest {
	// The clock every test starts from. It falls on 13 June, the day the schedule opens on.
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

	// Checks up to 250 times, idling the main looper and sleeping 20 ms between checks, about 5 s
	// of real waiting. The final assert makes a timeout fail the test.
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/** Waits until the list, laid out again each time, shows at least this many rows. */
	private static void waitForRows(final ViewGroup list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Laying out again each time lets the list make rows for data that arrived since
				// the last check.
				layout(list.getRootView());
				return list.getChildCount() >= rows;
			}
		});
	}

	private static void waitShown(final View view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The view with this id on the pager's current page. */
	private static View onPage(ViewPager pager, int id) {
		return page(pager).findViewById(id);
	}

	// Idles first so pending fragment work is done. It then finds the page fragment by the tag
	// form FragmentPagerAdapter uses: android:switcher:, the pager id and the page index.
	private static View page(ViewPager pager) {
		ShadowLooper.idleMainLooper();
		FragmentActivity activity = (FragmentActivity) pager.getContext();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
	}

	// Measures and lays out the tree at a fixed 480 × 800, so lists and grids get a size and
	// create their child views.
	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	// Sets the class on the given intent and runs the activity through setup, ending resumed and
	// visible.
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
	}

	// Changes the match object held in the shared store. Screens built afterwards show this state.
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
		// Clicking the third tab moves the pager to page 2 and marks that tab selected.
		tabs.getChildAt(2).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
		Intent settings = nextActivity();
		assertEquals("settings", settings.getStringExtra("fragment"));
		// The language is changed behind the screen. Delivering RESULT_OK from settings makes the
		// main screen rebuild its tabs and pages in Spanish.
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
		ListView list = (ListView) main.findViewById(R.id.ListView01);
		waitForRows(list, 1);
		// the list opens on the first day still to come, Friday 13 June (the test cannot set the
		// clock of new Date(), which tells today)
		assertEquals(1, list.getFirstVisiblePosition());
		View friday = list.getChildAt(0);
		assertEquals("Friday 13 June", text(friday, R.id.title));
		assertEquals("Mexico", text(friday, R.id.teamName1));
		// Match 2 is IP at 67 minutes and shows 1 - 0 and Live 67'. Match 3 at half time shows HT.
		// The third match, not started, shows its kick-off time and the hours left.
		assertEquals("1 - 0", text(friday, R.id.time1));
		assertEquals("Live 67'", text(friday, R.id.time_update1));
		assertEquals("HT", text(friday, R.id.time_update2));
		assertEquals("10:00 PM", text(friday, R.id.time3));
		assertEquals("11 hrs", text(friday, R.id.time_update3));
		assertEquals("Group B | Arena Pantanal - Cuiabá", text(friday, R.id.comment3));
		// This day has three matches, so the fourth row and the divider after the third are
		// hidden.
		assertEquals(View.GONE, friday.findViewById(R.id.row4).getVisibility());
		assertEquals(View.GONE, friday.findViewById(R.id.row3_divider).getVisibility());

		// Moving to the first day shows match 1, status OV, as FT. The today button then returns
		// the list to position 1.
		list.setSelection(0);
		layout(main.getWindow().getDecorView());
		assertEquals("FT", text(list.getChildAt(0), R.id.time_update1));
		main.findViewById(R.id.today_jump).performClick();
		ShadowLooper.idleMainLooper();
		layout(main.getWindow().getDecorView());
		assertEquals(1, list.getFirstVisiblePosition());

		// Row 2 of the 13 June card opens the detail of match 3.
		list.getChildAt(0).findViewById(R.id.row2).performClick();
		Intent detail = nextActivity();
		assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("matchId", 0));
		// The download link stays hidden while the app is not embedded.
		assertEquals(View.GONE, main.findViewById(R.id.dwnLink).getVisibility());

		// a second after showing, the schedule polls the update keys of the matches in play
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Only the last started service is kept. Its keys are sorted so the assertion does not
		// depend on their order. Only the matches in play, 2 and 3, are polled; match 1, over, and
		// the match not yet started are not.
		String polled = null;
		Intent service;
		while ((service = shadowOf(app()).getNextStartedService()) != null) {
			polled = service.getStringExtra("keys");
		}
		String[] keys = polled.split(",");
		java.util.Arrays.sort(keys);
		assertEquals("[match_update_2, match_update_3]", java.util.Arrays.toString(keys));
	}

	@Test
	public void embeddedScheduleLinksToStore() {
		// In embedded mode the link shows, and tapping it opens the store page for this package.
		FreeKickApplication.setAsEmbeddedApp(true);
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		View link = main.findViewById(R.id.dwnLink);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		assertEquals(Uri.parse("market://details?id=com.pellatra.football"), nextActivity().getData());
	}

	@Test
	public void groupsAreSortedAndOpenTeams() throws Exception {
		// Team 2 gets rank 1 with 7 points, 5 goals for and 2 against in 3 matches, so it heads
		// group A. reloadFromDB applies this before the screen is built.
		new KeyValueAdaptor(app()).put("group_standing", "{\"groups\":[{\"id\":2,\"rank\":1,\"points\":7,\"goalFor\":5,"
				+ "\"goalAgainst\":2,\"match_played\":3},{\"id\":1,\"rank\":2},{\"id\":3,\"rank\":3},{\"id\":4,\"rank\":4}]}");
		FootBallDataStoreImpl.getInstance().reloadFromDB(app(), "group_standing");
		FootBallActivity main = Robolectric.setupActivity(FootBallActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		ListView list = (ListView) onPage(pager, R.id.ListView01);
		waitForRows(list, 1);
		View groupA = list.getChildAt(0);
		assertEquals("Group A", text(groupA, R.id.title));
		assertEquals("Croatia", text(groupA, R.id.teamName1));
		// By what the code shows, GF_1 holds goals as for:against (5:2) and GA_1 holds the 3
		// matches played.
		assertEquals("7", text(groupA, R.id.pts_1));
		assertEquals("5:2", text(groupA, R.id.GF_1));
		assertEquals("3", text(groupA, R.id.GA_1));
		assertEquals("Brazil", text(groupA, R.id.teamName2));
		// Row 1 is the top team, so the team screen opens for team 2.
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
		AdapterView<?> grid = (AdapterView<?>) onPage(pager, R.id.gridView);
		waitForRows(grid, 1);
		// The grid lists 32 of the store's 64 teams. Position 14, the fifteenth, is Ivory Coast of
		// group C.
		assertEquals(32, grid.getAdapter().getCount());
		View fifteenth = grid.getAdapter().getView(14, null, grid);
		assertEquals("Ivory Coast", text(fifteenth, R.id.firstText));
		assertEquals("Group C", text(fifteenth, R.id.secondText));
		// Tapping position 0 opens the team screen for team 1.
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
		ListView list = (ListView) screen.findViewById(R.id.ListView01);
		// Team 9 plays three matches, and tapping the second row opens match 21.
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
		// Accents are stripped and the text is cut to 17 characters, so only the stadium part of
		// the line is compared.
		assertEquals("Estadio das Dunas", text(detail, R.id.comment1).replace("á", "a").substring(0, 17));
		assertEquals("Group A", text(detail, R.id.match_type));
		assertEquals("Mexico", text(detail, R.id.teamName1));
		assertEquals("Cameroon", text(detail, R.id.teamName1_right));
		assertEquals("1 - 0", text(detail, R.id.time1));
		assertEquals(View.GONE, detail.findViewById(R.id.title2).getVisibility());
		// A group match gets four tabs. Tapping the right-hand flag opens team 4.
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());
		detail.findViewById(R.id.icon1_right).performClick();
		assertEquals(4, nextActivity().getIntExtra("teamId", 0));

		// Knockout match 49 has no group tab, so it has three tabs, and shows its kick-off time
		// where the score would be. Opened from a notification, Up starts the main screen and
		// finishes.
		MatchDetailActivity knockout = start(MatchDetailActivity.class,
				new Intent().putExtra("matchId", 49).putExtra("isNotificaton", true));
		assertEquals("Round of 16 -", text(knockout, R.id.match_type));
		assertEquals("04:00 PM", text(knockout, R.id.time1));
		assertEquals(3, ((ViewGroup) knockout.findViewById(R.id.indicator)).getChildCount());
		shadowOf(knockout).clickMenuItem(android.R.id.home);
		assertEquals(FootBallActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(knockout.isFinishing());

		// Giving match 1 a widget id adds a fifth tab, Conversation.
		FootBallDataStoreImpl.getInstance().getMatchById(1).setTweeterWidgetId("4780");
		MatchDetailActivity withTweets = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1));
		ViewGroup tabs = (ViewGroup) withTweets.findViewById(R.id.indicator);
		assertEquals("Conversation", ((TextView) tabs.getChildAt(4)).getText().toString());
	}

	// Opens the detail of the given match, clicks the tab at this index and lays the window out,
	// so the chosen page has rows to read.
	private static ViewPager detailTab(int matchId, int tab) {
		MatchDetailActivity detail = start(MatchDetailActivity.class, new Intent().putExtra("matchId", matchId));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		((ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(tab).performClick();
		layout(detail.getWindow().getDecorView());
		return pager;
	}

	@Test
	public void timelineTabShowsEventsNewestFirstBySide() throws Exception {
		// Events are listed newest first by time_elapsed: 66, 45, 29. Team 2 events go on the
		// right (comment2 and icon1_right) and team 1 events on the left. The "en:…,es:…" text
		// shows its English part after the minute.
		new KeyValueAdaptor(app()).put("match_event_1", "{\"events\":[{\"team_id\":1,\"time_elapsed\":29,"
				+ "\"event_type\":\"G\",\"desc\":\"Neymar\"},{\"team_id\":2,\"time_elapsed\":66,\"event_type\":\"Y\","
				+ "\"desc\":\"Corluka\"},{\"team_id\":2,\"time_elapsed\":45,\"event_type\":\"D\","
				+ "\"desc\":\"en:Half time,es:Descanso\"}]}");
		ViewPager pager = detailTab(1, 0);
		ListView list = (ListView) onPage(pager, R.id.ListView01);
		waitForRows(list, 3);
		View card = list.getChildAt(0);
		assertEquals("Corluka", text(card, R.id.comment2));
		assertEquals("66'", text(card, R.id.time1));
		assertEquals(View.VISIBLE, card.findViewById(R.id.icon1_right).getVisibility());
		assertEquals("45' Half time", text(list.getChildAt(1), R.id.time1));
		assertEquals("Neymar", text(list.getChildAt(2), R.id.comment1));
		assertEquals("", text(list.getChildAt(2), R.id.comment2));
		assertEquals(View.GONE, onPage(pager, R.id.empty_item).getVisibility());

		// a match with no stored events that has not started counts down, one that has says so
		status(2, "OV", 1, 0, 90);
		// Match 2, over and without events, shows No data available. Match 3, not yet started,
		// shows the countdown image.
		View empty = onPage(detailTab(2, 0), R.id.empty_item);
		waitShown(empty);
		assertEquals("No data available", text(empty, R.id.data_error));
		View countdown = onPage(detailTab(3, 0), R.id.empty_item);
		waitShown(countdown);
		assertEquals(View.VISIBLE, countdown.findViewById(R.id.img_item).getVisibility());
	}

	@Test
	public void lineupAndSubstituteTabsShowBothTeams() throws Exception {
		// lineups fill the left column and lineupsSecond the right, row by row. The second team
		// has one player, so the right side of row 2 is empty. Tab 2 shows substitue and
		// substitueSecond in the same way.
		new KeyValueAdaptor(app()).put("match_lineup_1", "{\"lineups\":[{\"name\":\"Julio Cesar\",\"jersey\":12},"
				+ "{\"name\":\"Dani Alves\",\"jersey\":2}],\"lineupsSecond\":[{\"name\":\"Pletikosa\",\"jersey\":1}],"
				+ "\"substitue\":[],\"substitueSecond\":[{\"name\":\"Rebic\",\"jersey\":16}]}");
		ViewPager pager = detailTab(1, 1);
		ListView lineup = (ListView) onPage(pager, R.id.ListView01);
		waitForRows(lineup, 2);
		assertEquals("Julio Cesar", text(lineup.getChildAt(0), R.id.comment1));
		assertEquals("12", text(lineup.getChildAt(0), R.id.player_number));
		assertEquals("Pletikosa", text(lineup.getChildAt(0), R.id.comment2));
		assertEquals("", text(lineup.getChildAt(1), R.id.comment2));
		((ViewGroup) ((View) pager.getParent()).findViewById(R.id.indicator)).getChildAt(2).performClick();
		ListView subs = (ListView) onPage(pager, R.id.ListView01);
		waitForRows(subs, 1);
		assertEquals("Rebic", text(subs.getChildAt(0), R.id.comment2));
		assertEquals("16", text(subs.getChildAt(0), R.id.player_number_right));
		assertEquals("", text(subs.getChildAt(0), R.id.comment1));

		// Match 2 has no stored lineup, so its page shows the not-announced text.
		View waiting = onPage(detailTab(2, 1), R.id.empty_item);
		waitShown(waiting);
		assertEquals("Lineup not announced yet", text(waiting, R.id.data_error));
	}

	@Test
	public void groupTabShowsTheMatchGroup() {
		// Match 17's group tab shows group H, and its third row opens team 31.
		ViewPager pager = detailTab(17, 3);
		View table = page(pager);
		assertEquals("Group H", text(table, R.id.title));
		assertEquals("Belgium", text(table, R.id.teamName1));
		assertEquals("0", text(table, R.id.pts_1));
		table.findViewById(R.id.row3).performClick();
		assertEquals(31, nextActivity().getIntExtra("teamId", 0));
	}

	@Test
	public void conversationTabLoadsTheTimeline() {
		Match m = FootBallDataStoreImpl.getInstance().getMatchById(1);
		m.setTweeterWidgetId("4780");
		m.setTweeterHashTag("#BRACRO");
		ViewPager pager = detailTab(1, 4);
		// The Conversation page is the WebView itself. The HTML it loads carries the widget id and
		// the hash tag set on the match.
		String html = shadowOf((WebView) page(pager)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("data-widget-id=\"4780\""));
		assertTrue(html.contains("Tweets about #BRACRO"));

		// The match_tweet fragment takes the hash tag and widget id from the intent.
		GenericResultActivity screen = start(GenericResultActivity.class, new Intent().putExtra("fragment", "match_tweet")
				.putExtra("hashTag", "#GER").putExtra("widgetId", "99"));
		Fragment tweets = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shadowOf((WebView) tweets.getView()).getLastLoadDataWithBaseURL().data.contains("\"99\""));
	}

	@Test
	public void shareSendsScreenshotAndText() {
		MatchDetailActivity detail = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1));
		layout(detail.getWindow().getDecorView());
		shadowOf(detail).clickMenuItem(R.id.share);
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing wraps an image intent in a chooser. The stream points at the screenshot file,
		// and the text starts with the two teams.
		assertEquals("image/*", share.getType());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("FootBall-World.png"));
		// the screenshot stays private and only the picked app may read it
		assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Brazil Vs Croatia"));
	}

	@Test
	public void scheduleDetailScreen() {
		GenericResultActivity screen = start(GenericResultActivity.class,
				new Intent().putExtra("fragment", "matchDetail").putExtra("matchId", 21));
		assertEquals("Group C", text(screen, R.id.main_title));
		assertEquals("Colombia", text(screen, R.id.teamName1));
		assertEquals("Ivory Coast", text(screen, R.id.teamName1_right));
		assertEquals("Estadio Nacional", text(screen, R.id.stadium).replace("á", "a"));
		assertEquals("Brasília", text(screen, R.id.city));
		// a rotation keeps the match
		ActivityController<GenericResultActivity> rotated = Robolectric.buildActivity(GenericResultActivity.class,
				screen.getIntent()).setup().recreate();
		assertEquals("Colombia", text(rotated.get(), R.id.teamName1));
		// Up on this screen finishes it.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void settingsChangeLanguageZoneAndNotifications() {
		GenericResultActivity screen = start(GenericResultActivity.class, new Intent().putExtra("fragment", "settings"));
		assertEquals("Settings", text(screen, R.id.listTitle));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.icon1).getVisibility());
		assertTrue(text(screen, R.id.timeZone1).startsWith("Local Time Zone - "));
		// Row 2 switches the language to Spanish, and the store relabels at once: team 1 becomes
		// Brasil, and the check icon moves to row 2.
		screen.findViewById(R.id.row2).performClick();
		assertEquals("es", LanguageUtility.getCurrentLanguage(screen));
		assertEquals("Brasil", store.getTeamById(1).getName());
		assertEquals("Notificaciones", text(screen, R.id.title_notification));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.icon2).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.icon1).getVisibility());

		// Each tap turns its stored setting off from its default of on.
		screen.findViewById(R.id.n_row1).performClick();
		assertFalse(LanguageUtility.getBooleanProperty(screen, "notification", true));
		screen.findViewById(R.id.chk_play_shound).performClick();
		assertFalse(LanguageUtility.getBooleanProperty(screen, "notification_sound", true));

		screen.findViewById(R.id.t_row2).performClick();
		Intent pick = nextActivity();
		assertEquals(ZoneList.class.getName(), pick.getComponent().getClassName());
		ZoneList zones = start(ZoneList.class, pick);
		ListView list = (ListView) ((ViewGroup) zones.findViewById(android.R.id.content)).getChildAt(0);
		// The test takes the list to follow the order of TimeZone.getAvailableIDs, so the index of
		// Asia/Katmandu there is the row to click.
		int kathmandu = java.util.Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Asia/Katmandu");
		list.performItemClick(null, kathmandu, kathmandu);
		assertEquals(Activity.RESULT_OK, shadowOf(zones).getResultCode());
		assertEquals("Asia/Katmandu", LanguageUtility.getCurrentTimeZone(zones).getID());
		// Picking the zone regroups the days at once: match 1 joins match 2 on 13 June.
		assertEquals(2, store.getAllMatchsByDay().get(0).getMatches().size());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// the settings are shown again, with the zone named
		View shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals(TimeZone.getTimeZone("Asia/Katmandu").getDisplayName(new java.util.Locale("es")),
				text(shown, R.id.timeZone2));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.t_icon2).getVisibility());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.t_icon1).getVisibility());

		// Row 1 goes back to the device zone, and match 1 is again alone on the first day. OK then
		// finishes the screen with RESULT_OK.
		shown.findViewById(R.id.t_row1).performClick();
		assertEquals(TimeZone.getDefault().getID(), LanguageUtility.getCurrentTimeZone(screen).getID());
		assertEquals(1, store.getAllMatchsByDay().get(0).getMatches().size());
		shown.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}
}
