/*
 * Exercises the football data store singleton. It checks how the store is built at start-up and
 * how it takes in JSON kept under key-value keys: group standings, match summaries and single
 * match updates. Each test first writes the JSON through KeyValueAdaptor and then calls the
 * matching load method, because the store reads stored values only when asked. Language and
 * time-zone changes are checked to relabel names and to regroup matches by day.
 */
package com.pellatra.football;

import static com.pellatra.football.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.util.LanguageUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
	private final FootBallDataStoreImpl store = (FootBallDataStoreImpl) FootBallDataStoreImpl.getInstance();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	/**
	 * Builds one standing entry as JSON. win, draw, lost and match_played are fixed, so only the
	 * team id, rank, points and goals vary between entries.
	 */
	private static String standing(int team, int rank, int points, int gf, int ga) {
		return "{\"id\":" + team + ",\"rank\":" + rank + ",\"points\":" + points + ",\"win\":1,\"draw\":2,\"lost\":0,\"goalFor\":"
				+ gf + ",\"goalAgainst\":" + ga + ",\"match_played\":3}";
	}

	@Test
	public void storeIsBuiltAtStart() {
		assertEquals(64, store.getAllTeams().size());
		assertEquals(8, store.getAllGroups().size());
		assertEquals(64, store.getAllMatchs().size());
		int inBuckets = 0;
		// The day buckets together hold 64 matches, as many as the full match list.
		for (MatchGroupedByDay day : store.getAllMatchsByDay()) {
			inBuckets += day.getMatches().size();
		}
		assertEquals(64, inBuckets);
		Group c = store.getGroupById(3);
		assertEquals("Group C", c.getName());
		assertEquals(4, c.getTeamStandings().size());
		assertEquals(3, store.getTeamById(15).getGroup_id());
		Match first = store.getMatchById(1);
		assertEquals("Brazil", first.getTeam1().getName());
		// The match holds the very Group object the store returns, so assertSame passes.
		assertSame(store.getGroupById(1), first.getGroup());
		assertEquals("NS", first.getMatchStatus());
		Match final_ = store.getMatchById(64);
		// Knockout matches have no group, and their teams are placeholders named after the slot.
		assertNull(final_.getGroup());
		assertEquals("Winner Match 61", final_.getTeam1().getName());
	}

	@Test
	public void standingsAreAppliedAndSorted() {
		// Worked order for this input: team 1 has rank 1 and leads. Teams 4, 2 and 3 share rank 2.
		// Team 4 has 6 points. Teams 2 and 3 tie on 4 points and are split by goal difference, 5 −
		// 2 = 3 against 3 − 1 = 2. So the table reads 1, 4, 2, 3.
		new KeyValueAdaptor(app()).put("group_standing", "{\"groups\":[" + standing(3, 2, 4, 3, 1) + ","
				+ standing(2, 2, 4, 5, 2) + "," + standing(1, 1, 5, 4, 4) + "," + standing(4, 2, 6, 0, 0) + "]}");
		store.loadDataFromDB(app());
		List<TeamStanding> table = store.getGroupById(1).getTeamStandings();
		// rank first, then points, then goal difference
		int[] order = { 1, 4, 2, 3 };
		for (int i = 0; i < 4; i++) {
			assertEquals(order[i], table.get(i).getTeam().getId());
		}
		assertEquals(6, table.get(1).getPts());
		assertEquals(5, table.get(2).getGF());
		assertEquals(3, table.get(3).getMP());
	}

	@Test
	public void summaryReplacesKnockoutSlots() {
		// team1_id 1 puts Brazil in, while team2_id 0 leaves the placeholder opponent in place.
		// The trailing summary with match_id 0 is there to show that loading goes on past an entry
		// that names no match.
		new KeyValueAdaptor(app()).put("match_summary", "{\"summaries\":[{\"match_id\":49,\"team1_id\":1,\"team2_id\":0,"
				+ "\"match_status\":\"OV\",\"team1_score\":2,\"team2_score\":1,\"time_elapsed\":90,"
				+ "\"tweeterHashTag\":\"#BRA\",\"tweeterWidgetId\":\"42\"},{\"match_id\":0,\"team1_id\":2}]}");
		store.loadDataFromDB(app());
		Match m = store.getMatchById(49);
		assertEquals("Brazil", m.getTeam1().getName());
		assertEquals("Runner-up Group B", m.getTeam2().getName());
		assertEquals("OV", m.getMatchStatus());
		assertEquals(2, m.getTeam1_score());
		assertEquals("42", m.getTweeterWidgetId());
		// The replaced team also changes team lookups: match 49 now counts among Brazil's matches.
		assertTrue(store.getMatchForTeam(1).contains(m));
		// Status OV is written as FT in the shared snippet.
		assertEquals("Brazil Vs Runner-up Group B 2 - 1 ( FT )", FootBallUtil.getMatchSnippetForSharing(app(), m));
	}

	@Test
	public void matchUpdateIsApplied() {
		new KeyValueAdaptor(app()).put("match_update_5", "{\"match_id\":5,\"match_status\":\"IP\",\"team1_score\":1,"
				+ "\"team2_score\":0,\"time_elapsed\":95}");
		// The key is passed in, so only this one stored update is read and applied.
		store.loadMatchUpdateFromDB(app(), "match_update_5");
		Match m = store.getMatchById(5);
		assertEquals("IP", m.getMatchStatus());
		assertEquals(1, m.getTeam1_score());
		// Time past 90 minutes is shown as stoppage time: 95 becomes 90'+5'.
		assertEquals("1 - 0 ( 90'+5' )", FootBallUtil.getMatchSnippet(app(), m));
	}

	@Test
	public void matchesOfTeamAndGroup() {
		List<Match> brazil = store.getMatchForTeam(1);
		assertEquals(3, brazil.size());
		// Brazil plays three group matches, and the second and third in the list are 16 and 35.
		assertEquals(16, brazil.get(1).getId());
		assertEquals(35, brazil.get(2).getId());
		List<Match> groupH = store.getMatchForGroup(8);
		assertEquals(6, groupH.size());
		for (Match m : groupH) {
			assertEquals(8, m.getTeam1().getGroup_id());
		}
	}

	@Test
	public void languageChangeRelabels() {
		// After the language is set, changeLanguage relabels what is already in memory: teams,
		// groups, cities and match types.
		LanguageUtility.setCurrentLanaguage(app(), "ne");
		store.changeLanguage(app());
		assertEquals("ब्राजिल", store.getTeamById(1).getName());
		assertEquals("समूह A", store.getGroupById(1).getName());
		assertEquals("साओ पाउलो", store.getMatchById(1).getCity());
		assertEquals("अन्तिम १६", store.getMatchById(49).getMatch_type());
	}

	@Test
	public void timeZoneChangeRebuildsDays() {
		// In the default zone the first day holds match 1 alone.
		assertEquals(1, store.getAllMatchsByDay().get(0).getMatches().size());
		// kick-off 20:00 UTC on 12 June is 01:45 on 13 June in Kathmandu, the day of match 2
		LanguageUtility.setTimeZone(app(), "Asia/Katmandu");
		// onTimeZoneChanged rebuilds the day buckets from the zone now stored.
		store.onTimeZoneChanged(app());
		MatchGroupedByDay first = store.getAllMatchsByDay().get(0);
		assertEquals(2, first.getMatches().size());
		assertEquals("Friday 13 June", LanguageUtility.getLocalizedDate(app(), first.getDate(), "EEEE dd MMMM"));
	}
}
