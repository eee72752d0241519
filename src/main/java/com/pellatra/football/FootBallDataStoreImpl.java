/*
 * Holds the app's football tournament data in memory: teams, groups with their standings, matches,
 * and matches grouped by day. init builds teams from the team_name and flag tables, then groups
 * from group_and_team, then matches from the md rows, so each later step can look up what the
 * earlier one built. Stored JSON read through KeyValueAdaptor then overwrites standings, scores
 * and knockout team pairings on those same objects. changeLanguage and onTimeZoneChanged rebuild
 * names and day groupings in place. Every id-based lookup assumes list position equals id minus
 * one, which holds because ids are assigned from loop indexes.
 */
package com.pellatra.football;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.util.LanguageUtility;
import com.pellatra.football.entity.GroupStanding;
import com.pellatra.football.entity.GroupStandingResponse;
import com.pellatra.football.entity.MatchSummary;
import com.pellatra.football.entity.MatchSummaryResponse;
import com.pellatra.football.entity.MatchUpdate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton whose list fields stay null until init(Context) runs, so every getter
 * and update method assumes init has already been called.
 */
public class FootBallDataStoreImpl implements FootBallDataStore {
	/**
	 * Index i holds the team with id i + 1; ids 1 to 32 are group teams and the later ids name
	 * knockout slots such as TEAM_1A or W49.
	 */
	private List<Team> teams;
	private List<Match> matches;
	/**
	 * Each entry holds matches whose localized day strings match, in md order.
	 */
	private List<MatchGroupedByDay> matchByDay;
	private List<Group> groups;
	/**
	 * Filled only for teams placed in a group, so knockout slot teams have no entry and getGroup
	 * returns null for them.
	 */
	private Map<Team, Group> groupTeamMapping;
	private static FootBallDataStore s_instance = null;

	/**
	 * Synchronized so two threads calling it at once cannot each create an instance.
	 */
	public static synchronized FootBallDataStore getInstance() {

		return (s_instance != null) ? s_instance : (s_instance = new FootBallDataStoreImpl());
	}

	private FootBallDataStoreImpl() {

	}

	/**
	 * Returns the live list, so callers see later in-place updates to its Team objects.
	 */
	@Override
	public List<Team> getAllTeams() {

		return teams;
	}

	@Override
	public List<Group> getAllGroups() {

		return groups;
	}

	@Override
	public List<Match> getAllMatchs() {

		return matches;
	}

	/**
	 * Replaced with a new list by onTimeZoneChanged, so a list held by a caller does not pick up a
	 * regrouping.
	 */
	@Override
	public List<MatchGroupedByDay> getAllMatchsByDay() {

		return matchByDay;
	}

	// orders by rank, then by points, then by goal difference
	private static Comparator<TeamStanding> group_team_comparator = new Comparator<TeamStanding>() {

		// Ascending rank first; with equal rank, higher points first; with equal rank and points,
		// larger goal difference first. Example: equal rank and points, lhs 5 for and 2 against,
		// rhs 3 for and 3 against gives (3 - 3) - (5 - 2) = -3, so lhs sorts first.
		@Override
		public int compare(TeamStanding lhs, TeamStanding rhs) {

			return (rhs.getRank() != lhs.getRank()) ? lhs.getRank() - rhs.getRank()
					: rhs.getPts() == lhs.getPts() ? rhs.getGF() - rhs.getGA() - (lhs.getGF() - lhs.getGA())
							: rhs.getPts() - lhs.getPts();
		}
	};

	/**
	 * Position i becomes the group with id i + 1 in initMatch.
	 */
	int[] group_ids = {
			R.string.Group_A, R.string.Group_B, R.string.Group_C, R.string.Group_D, R.string.Group_E, R.string.Group_F, R.string.Group_G, R.string.Group_H

	};

	// team ids
	private int[]	group_and_team	= {

									1, 2, 3, 4,

									5, 6, 7, 8,

									9, 10, 15, 16,

									11, 12, 13, 14,

									17, 18, 19, 20,

									21, 22, 25, 26,

									23, 24, 27, 28,

									29, 30, 31, 32,

									};

	/**
	 * Indexed by team id minus one, so id 33 gives TEAM_1A and id 49 gives W49; it must keep
	 * exactly one entry per team created in init.
	 */
	int[]			team_name		= {
			R.string.BRAZIL, R.string.CROATIA, R.string.MEXICO, R.string.CAMEROON, R.string.SPAIN, R.string.NETHERLANDS, R.string.CHILE,

			R.string.AUSTRALIA, R.string.COLOMBIA, R.string.GREECE, R.string.URUGUAY, R.string.COSTA_RICA, R.string.ENGLAND, R.string.ITALY, R.string.COTE, R.string.JAPAN,

			R.string.SWITZERLAND, R.string.ECUADOR, R.string.FRANCE, R.string.HONDURAS, R.string.ARGENTINA, R.string.BOSNIA_HERZEGOVINA, R.string.GERMANY, R.string.PORTUGAL,

			R.string.IRAN, R.string.NIGERIA, R.string.GHANA, R.string.USA, R.string.BELGIUM, R.string.ALGERIA, R.string.RUSSIA, R.string.KOREAREPUBLIC, R.string.TEAM_1A, R.string.TEAM_2A,
			R.string.TEAM_1B, R.string.TEAM_2B, R.string.TEAM_1C, R.string.TEAM_2C, R.string.TEAM_1D, R.string.TEAM_2D, R.string.TEAM_1E, R.string.TEAM_2E, R.string.TEAM_1F, R.string.TEAM_2F,
			R.string.TEAM_1G, R.string.TEAM_2G, R.string.TEAM_1H, R.string.TEAM_2H,

			R.string.W49, R.string.W50, R.string.W51, R.string.W52, R.string.W53, R.string.W54, R.string.W55, R.string.W56, R.string.W57, R.string.W58, R.string.W59, R.string.W60,
			R.string.W61, R.string.W62, R.string.L61, R.string.L62
	};

	/*
	 * Match team, date and others
	 */
	Object[][]	md					= { {
			/*
			 * Group Round
			 */
			1, 2, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "6/12/2014_13:00:00", R.string.match_group_round
	}, {
			3, 4, R.string.Estadio_das_Dunas, R.string.Natal, "6/13/2014_09:00:00", R.string.match_group_round
	}, {
			5, 6, R.string.Arena_Fonte_Nova, R.string.Salvador, "6/13/2014_12:00:00", R.string.match_group_round
	}, {
			7, 8, R.string.Arena_Pantanal, R.string.Cuiaba, "6/13/2014_15:00:00", R.string.match_group_round
	}, {
			9, 10, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "6/14/2014_09:00:00", R.string.match_group_round
	}, {
			11, 12, R.string.Estadio_Castelao, R.string.Fortaleza, "6/14/2014_12:00:00", R.string.match_group_round
	}, {
			13, 14, R.string.Arena_Amazonia, R.string.Manaus, "6/14/2014_15:00:00", R.string.match_group_round
	}, {
			15, 16, R.string.Arena_Pernambuco, R.string.Recife, "6/14/2014_18:00:00", R.string.match_group_round
	}, {
			17, 18, R.string.Estadio_Nacional, R.string.Brasilia, "6/15/2014_09:00:00", R.string.match_group_round
	}, {
			19, 20, R.string.Estadio_Beira_Rio, R.string.Porto_Alegre, "6/15/2014_12:00:00", R.string.match_group_round
	}, {
			21, 22, R.string.MEJMF, R.string.Rio_De_Janeiro, "6/15/2014_15:00:00", R.string.match_group_round
	}, {
			23, 24, R.string.Arena_Fonte_Nova, R.string.Salvador, "6/16/2014_09:00:00", R.string.match_group_round
	}, {
			25, 26, R.string.Arena_da_Baixada, R.string.Curitiba, "6/16/2014_12:00:00", R.string.match_group_round
	}, {
			27, 28, R.string.Estadio_das_Dunas, R.string.Natal, "6/16/2014_15:00:00", R.string.match_group_round
	}, {
			29, 30, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "6/17/2014_09:00:00", R.string.match_group_round
	}, {
			1, 3, R.string.Estadio_Castelao, R.string.Fortaleza, "6/17/2014_12:00:00", R.string.match_group_round
	}, {
			31, 32, R.string.Arena_Pantanal, R.string.Cuiaba, "6/17/2014_15:00:00", R.string.match_group_round
	}, {
			8, 6, R.string.Estadio_Beira_Rio, R.string.Porto_Alegre, "6/18/2014_09:00:00", R.string.match_group_round
	}, {
			5, 7, R.string.MEJMF, R.string.Rio_De_Janeiro, "6/18/2014_12:00:00", R.string.match_group_round
	}, {
			4, 2, R.string.Arena_Amazonia, R.string.Manaus, "6/18/2014_15:00:00", R.string.match_group_round
	}, {
			9, 15, R.string.Estadio_Nacional, R.string.Brasilia, "6/19/2014_09:00:00", R.string.match_group_round
	}, {
			11, 13, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "6/19/2014_12:00:00", R.string.match_group_round
	}, {
			16, 10, R.string.Estadio_das_Dunas, R.string.Natal, "6/19/2014_15:00:00", R.string.match_group_round
	}, {
			14, 12, R.string.Arena_Pernambuco, R.string.Recife, "6/20/2014_09:00:00", R.string.match_group_round
	}, {
			17, 19, R.string.Arena_Fonte_Nova, R.string.Salvador, "6/20/2014_12:00:00", R.string.match_group_round
	}, {
			20, 18, R.string.Arena_da_Baixada, R.string.Curitiba, "6/20/2014_15:00:00", R.string.match_group_round
	}, {
			21, 25, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "6/21/2014_09:00:00", R.string.match_group_round
	}, {
			23, 27, R.string.Estadio_Castelao, R.string.Fortaleza, "6/21/2014_12:00:00", R.string.match_group_round
	}, {
			26, 22, R.string.Arena_Pantanal, R.string.Cuiaba, "6/21/2014_15:00:00", R.string.match_group_round
	}, {
			29, 31, R.string.MEJMF, R.string.Rio_De_Janeiro, "6/22/2014_09:00:00", R.string.match_group_round
	}, {
			32, 30, R.string.Estadio_Beira_Rio, R.string.Porto_Alegre, "6/22/2014_12:00:00", R.string.match_group_round
	}, {
			28, 24, R.string.Arena_Amazonia, R.string.Manaus, "6/22/2014_15:00:00", R.string.match_group_round
	}, {
			6, 7, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "6/23/2014_09:00:00", R.string.match_group_round
	}, {
			8, 5, R.string.Arena_da_Baixada, R.string.Curitiba, "6/23/2014_09:00:00", R.string.match_group_round
	}, {
			4, 1, R.string.Estadio_Nacional, R.string.Brasilia, "6/23/2014_13:00:00", R.string.match_group_round
	}, {
			2, 3, R.string.Arena_Pernambuco, R.string.Recife, "6/23/2014_13:00:00", R.string.match_group_round
	}, {
			14, 11, R.string.Estadio_das_Dunas, R.string.Natal, "6/24/2014_09:00:00", R.string.match_group_round
	}, {
			12, 13, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "6/24/2014_09:00:00", R.string.match_group_round
	}, {
			16, 9, R.string.Arena_Pantanal, R.string.Cuiaba, "6/24/2014_13:00:00", R.string.match_group_round
	}, {
			10, 15, R.string.Estadio_Castelao, R.string.Fortaleza, "6/24/2014_13:00:00", R.string.match_group_round
	}, {
			26, 21, R.string.Estadio_Beira_Rio, R.string.Porto_Alegre, "6/25/2014_09:00:00", R.string.match_group_round
	}, {
			22, 25, R.string.Arena_Fonte_Nova, R.string.Salvador, "6/25/2014_09:00:00", R.string.match_group_round
	}, {
			20, 17, R.string.Arena_Amazonia, R.string.Manaus, "6/25/2014_13:00:00", R.string.match_group_round
	}, {
			18, 19, R.string.MEJMF, R.string.Rio_De_Janeiro, "6/25/2014_13:00:00", R.string.match_group_round
	}, {
			24, 27, R.string.Estadio_Nacional, R.string.Brasilia, "6/26/2014_09:00:00", R.string.match_group_round
	}, {
			28, 23, R.string.Arena_Pernambuco, R.string.Recife, "6/26/2014_09:00:00", R.string.match_group_round
	}, {
			32, 29, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "6/26/2014_13:00:00", R.string.match_group_round
	}, {
			30, 31, R.string.Arena_da_Baixada, R.string.Curitiba, "6/26/2014_13:00:00", R.string.match_group_round
	}, {

	/*
	 * Group of 16
	 */

	33, 36, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "6/28/2014_09:00:00", R.string.match_group_16
	}, {
			37, 40, R.string.MEJMF, R.string.Rio_De_Janeiro, "6/28/2014_13:00:00", R.string.match_group_16
	}, {
			35, 34, R.string.Estadio_Castelao, R.string.Fortaleza, "6/29/2014_09:00:00", R.string.match_group_16
	}, {
			39, 38, R.string.Arena_Pernambuco, R.string.Recife, "6/29/2014_13:00:00", R.string.match_group_16
	}, {
			41, 44, R.string.Estadio_Nacional, R.string.Brasilia, "6/30/2014_09:00:00", R.string.match_group_16
	}, {
			45, 48, R.string.Estadio_Beira_Rio, R.string.Porto_Alegre, "6/30/2014_13:00:00", R.string.match_group_16
	}, {
			43, 42, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "7/01/2014_09:00:00", R.string.match_group_16
	}, {
			47, 46, R.string.Arena_Fonte_Nova, R.string.Salvador, "7/01/2014_13:00:00", R.string.match_group_16
	}, {
			/*
			 * Quaterfinal
			 */
			53, 54, R.string.MEJMF, R.string.Rio_De_Janeiro, "7/04/2014_09:00:00", R.string.match_quaterfinal
	}, {
			49, 50, R.string.Estadio_Castelao, R.string.Fortaleza, "7/04/2014_13:00:00", R.string.match_quaterfinal
	}, {
			55, 56, R.string.Estadio_Nacional, R.string.Brasilia, "7/05/2014_09:00:00", R.string.match_quaterfinal
	}, {
			51, 52, R.string.Arena_Fonte_Nova, R.string.Salvador, "7/05/2014_13:00:00", R.string.match_quaterfinal
	}, {
			/*
			 * Semifinal
			 */
			57, 58, R.string.Estadio_Mineirao, R.string.Belo_Horizonte, "7/08/2014_13:00:00", R.string.match_semifinal
	}, {
			59, 60, R.string.Arena_de_Sao_Paulo, R.string.Sao_Paulo, "7/09/2014_13:00:00", R.string.match_semifinal

	}, {
			/*
			 * Third Place
			 */
			63, 64, R.string.Estadio_Nacional, R.string.Brasilia, "7/12/2014_13:00:00", R.string.match_thirdplace

	}, {
			/*
			 * Final
			 */
			61, 62, R.string.MEJMF, R.string.Rio_De_Janeiro, "7/13/2014_12:00:00", R.string.match_final

	} };

	/**
	 * groupId is 1-based and i is the slot 0 to 3 inside that group's row of four in
	 * group_and_team. Example: group 3, slot 2 reads group_and_team[10], which is 15, and returns
	 * teams.get(14).
	 */
	private Team getTeamForGroup(int groupId, int i) {

		groupId--;
		int t_id = group_and_team[(groupId * 4) + i];
		return teams.get(t_id - 1);
	}

	/**
	 * Groups must be built before matches, because a group-round match takes its group from
	 * groupTeamMapping, which this first loop fills.
	 */
	private void initMatch(Context context, String langauge) {

		groups = new ArrayList<Group>();
		groupTeamMapping = new HashMap<Team, Group>();
		for (int i = 0; i < group_ids.length; i++) {
			Group g = new Group();

			g.setName(LanguageUtility.getLocalizedString(context, group_ids[i], langauge));
			g.setId(i + 1);
			// Slots are added in group_and_team order, which stays the standings order until
			// updateGroupStandings sorts them.
			for (int j = 0; j < 4; j++) {
				TeamStanding ts = new TeamStanding();

				Team t = getTeamForGroup(g.getId(), j);
				ts.setTeam(t);
				// Stores the group id on the Team as well, so callers holding only a Team can find
				// its group.
				t.setGroup_id(g.getId());
				g.addTeamStandings(ts);
				groupTeamMapping.put(t, g);

			}
			groups.add(g);

		}

		// Each md row is team1 id, team2 id, stadium resource, city resource, time string and
		// match-type resource; the row index plus one becomes the match id.
		matchByDay = new ArrayList<MatchGroupedByDay>();
		MatchGroupedByDay day_match = null;
		String previous_day = null;
		matches = new ArrayList<Match>();
		for (int i = 0; i < md.length; i++) {
			Object[] data = md[i];
			int t1_id = (Integer) data[0];
			int t2_id = (Integer) data[1];
			int s_id = (Integer) data[2];
			int c_id = (Integer) data[3];
			String date = (String) data[4];
			int match_type = (Integer) data[5];

			Match m1 = new Match();
			// getMatchById and onTimeZoneChanged rely on this id equalling the list position plus
			// one.
			m1.setId(i + 1);
			m1.setCity(LanguageUtility.getLocalizedString(context, c_id, langauge));
			m1.setStadium(LanguageUtility.getLocalizedString(context, s_id, langauge));
			m1.setMatch_type(LanguageUtility.getLocalizedString(context, match_type, langauge));
			m1.setTeam1(teams.get(t1_id - 1));
			m1.setTeam2(teams.get(t2_id - 1));
			// Only group-round rows get a group, taken from team1; knockout rows reference ids
			// above 32, which have no mapping anyway.
			if (match_type == R.string.match_group_round) {
				m1.setGroup(getGroup(m1.getTeam1()));
			}
			// A parse failure yields null here, which is then passed on to the date formatting
			// below.
			Date d = parseDate(date);
			m1.setDate(d);

			// Grouping compares only consecutive rows, so it depends on md being ordered by time;
			// a day that reappeared after another day would start a second entry.
			String s = LanguageUtility.getLocalizedDate(context, m1.getDate(), "EEEE dd MMMM");
			if (!s.equals(previous_day)) {
				day_match = new MatchGroupedByDay();
				previous_day = s;
				day_match.setDate(d);
				matchByDay.add(day_match);

			}
			// Runs for every row, so it relies on the first row always creating day_match when
			// previous_day is still null.
			day_match.getMatches().add(m1);
			matches.add(m1);
		}

	}

	/**
	 * Returns null for any team not placed in a group.
	 */
	private Group getGroup(Team t) {

		return groupTeamMapping.get(t);
	}

	/**
	 * Ids are 1-based; an id of 0 or above the team count makes ArrayList.get throw.
	 */
	private Team getTeam(int id) {
		return teams.get(id - 1);
	}

	/**
	 * Builds a new formatter per call, so no SimpleDateFormat instance is shared between calls.
	 */
	@SuppressLint("SimpleDateFormat")
	private Date parseDate(String date) {

		// Z reads a numeric offset, so the pattern needs the suffix appended below; the quoted
		// underscore matches the separator in the md time strings.
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy'_'HH:mm:ssZ");
		Date d = null;
		try {

			// The fixed -0700 offset makes every md time an absolute instant, independent of the
			// device time zone; only later formatting depends on the zone.
			d = fmt.parse(date + "-0700");
		} catch (ParseException e) {

			// The failure is only logged and null is returned.
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Order matters: teams must exist before initTeam names them and before initMatch indexes them
	 * by id.
	 */
	@Override
	public void init(Context context) {

		// Creates 64 teams, matching the 64 entries of team_name; a shorter table would make
		// initTeam throw.
		teams = new ArrayList<Team>();
		for (int i = 0; i < 64; i++) {
			teams.add(new Team());
			teams.get(i).setId(i + 1);
		}
		// Passed on to initMatch only; initTeam uses the overload without a language argument.
		String language = LanguageUtility.getCurrentLanguage(context);
		initTeam(context);

		initMatch(context, language);

	}

	/**
	 * Team i gets team_name[i] and, while i is within the flag table, flag i. Group teams get
	 * their own flags, group-slot teams share a flag per group, and the rest get icon_football.
	 */
	private void initTeam(Context context) {

		int team_flags[] = {

		R.drawable.flag_1, R.drawable.flag_2, R.drawable.flag_3, R.drawable.flag_4, R.drawable.flag_5, R.drawable.flag_6, R.drawable.flag_7, R.drawable.flag_8, R.drawable.flag_9, R.drawable.flag_10, R.drawable.flag_11, R.drawable.flag_12,

		R.drawable.flag_13, R.drawable.flag_14, R.drawable.flag_15, R.drawable.flag_16, R.drawable.flag_17, R.drawable.flag_18, R.drawable.flag_19, R.drawable.flag_20, R.drawable.flag_21, R.drawable.flag_22, R.drawable.flag_23, R.drawable.flag_24,

		R.drawable.flag_25, R.drawable.flag_26, R.drawable.flag_27, R.drawable.flag_28, R.drawable.flag_29, R.drawable.flag_30, R.drawable.flag_31, R.drawable.flag_32,

		R.drawable.flag_group_a, R.drawable.flag_group_a,
				R.drawable.flag_group_b, R.drawable.flag_group_b,

				R.drawable.flag_group_c, R.drawable.flag_group_c,
				R.drawable.flag_group_d, R.drawable.flag_group_d, R.drawable.flag_group_e, R.drawable.flag_group_e, R.drawable.flag_group_f, R.drawable.flag_group_f, R.drawable.flag_group_g, R.drawable.flag_group_g,
				R.drawable.flag_group_h, R.drawable.flag_group_h, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football,
				R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football,
				R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_football };
		for (int i = 0; i < teams.size(); i++) {
			Team t = teams.get(i);

			t.setName(LanguageUtility.getLocalizedString(context, team_name[i]));
			// A team past the end of team_flags keeps its default flag value.
			if (i < team_flags.length)
				t.setFlag_resId(team_flags[i]);
		}

	}

	/**
	 * Renames teams, groups and match text in place; dates and the day groupings are left as they
	 * are. It assumes matches.get(i) is the match built from md[i].
	 */
	@Override
	public void changeLanguage(Context context) {

		for (int i = 0; i < teams.size(); i++) {
			Team t = teams.get(i);

			t.setName(LanguageUtility.getLocalizedString(context, team_name[i]));

		}
		for (int i = 0; i < group_ids.length; i++) {
			Group g = groups.get(i);
			g.setName(LanguageUtility.getLocalizedString(context, group_ids[i]));
		}
		// City, stadium and match type come straight from md, so they can be re-localized without
		// touching teams or scores.
		for (int i = 0; i < md.length; i++) {
			Object[] data = md[i];
			int s_id = (Integer) data[2];
			int c_id = (Integer) data[3];
			int match_type = (Integer) data[5];
			Match m1 = matches.get(i);
			m1.setCity(LanguageUtility.getLocalizedString(context, c_id));
			m1.setStadium(LanguageUtility.getLocalizedString(context, s_id));
			m1.setMatch_type(LanguageUtility.getLocalizedString(context, match_type));
		}

	}

	/**
	 * ids are 1-based; any id outside 1 to matches.size() makes ArrayList.get throw instead of
	 * returning null.
	 */
	@Override
	public Match getMatchById(int id) {

		return matches.get(id - 1);
	}

	/**
	 * Load data from Database and update current match array
	 * 
	 * @param context
	 */

	public void loadDataFromDB(Context context) {

		reloadFromDB(context, GROUP_STANDING_KEY);
		reloadFromDB(context, MATCH_SUMMARY);

	}

	/**
	 * Copies stored standings onto the TeamStanding objects, matched by team id, then re-sorts
	 * every group's list in place.
	 */
	private void updateGroupStandings(GroupStandingResponse response) {

		// loop through the team standings and put in sparse array
		List<GroupStanding> list = response.getGroups();
		// Keyed by GroupStanding id, which the lookup below compares with team ids; for a
		// duplicate id the later entry wins.
		SparseArray<GroupStanding> mapping = new SparseArray<GroupStanding>();
		for (GroupStanding gs : list) {
			mapping.put(gs.getId(), gs);

		}
		List<Group> groups = getAllGroups();
		for (Group g : groups) {
			List<TeamStanding> st = g.getTeamStandings();
			// loop through the populated data and update the group data
			for (TeamStanding ts : st) {

				// find team standing object from mapping array
				GroupStanding gs = mapping.get(ts.getTeam().getId());

				// update
				if (gs != null) {
					// Runs only when stored data has an entry for this team; teams absent from the
					// response keep their earlier values.
					ts.setD(gs.getDraw());
					ts.setGA(gs.getGoalAgainst());
					ts.setGF(gs.getGoalFor());
					ts.setL(gs.getLost());
					ts.setMP(gs.getMatch_played());
					ts.setW(gs.getWin());
					ts.setPts(gs.getPoints());
					ts.setRank(gs.getRank());
				}

			}
			// now order according to rank and point
			Collections.sort(g.getTeamStandings(), group_team_comparator);

		}

	}

	/**
	 * Reads the JSON string stored under key and applies it; with no stored value, or a key other
	 * than the two handled here, nothing changes.
	 */
	@Override
	public void reloadFromDB(Context context, String key) {

		// A new adaptor per call, so no connection or cursor is held between reloads.
		KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
		String value = adaptor.getValue(key);
		if (value != null) {

			Gson gson = new Gson();

			// The key decides which response class Gson decodes into.
			if (key.equals(GROUP_STANDING_KEY)) {
				GroupStandingResponse response = gson.fromJson(value, GroupStandingResponse.class);
				updateGroupStandings(response);
			} else if (key.equals(MATCH_SUMMARY)) {
				MatchSummaryResponse response = gson.fromJson(value, MatchSummaryResponse.class);
				updateMatchSummary(response);
			}
		}
	}

	/**
	 * Applies one live update to a single match; keys are expected to start with MATCH_UPDATE, and
	 * others are ignored.
	 */
	@Override
	public void loadMatchUpdateFromDB(Context context, String key) {

		KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
		String value = adaptor.getValue(key);
		if (value != null) {

			Gson gson = new Gson();

			if (key.startsWith(MATCH_UPDATE)) {
				MatchUpdate update = gson.fromJson(value, MatchUpdate.class);
				// A match id of 0 or less is skipped, so getMatchById is never called with a
				// non-positive id here.
				if (update != null && update.getMatch_id() > 0) {
					Match m = getMatchById(update.getMatch_id());
					if (m != null) {
						m.setMatchStatus(update.getMatch_status());
						m.setTeam1_score(update.getTeam1_score());
						m.setTeam2_score(update.getTeam2_score());
						m.setElapsedTime(update.getTime_elapsed());

					}
				}

			}

		}
	}

	/**
	 * Applies stored summaries to matches, which is how knockout slots get real teams: a positive
	 * team id replaces the current team through getTeam.
	 */
	private void updateMatchSummary(MatchSummaryResponse response) {

		List<MatchSummary> msl = response.getSummaries();

		for (MatchSummary summary : msl) {

			// A non-positive match id means the summary has no match to update.
			if (summary.getMatch_id() > 0) {
				Match m = getMatchById(summary.getMatch_id());
				if (m != null) {
					// A team id of 0 or less keeps the current team, so a summary can carry scores
					// without changing pairings. The match's group is not changed.
					if (summary.getTeam1_id() > 0)
						m.setTeam1(getTeam(summary.getTeam1_id()));
					if (summary.getTeam2_id() > 0)
						m.setTeam2(getTeam(summary.getTeam2_id()));
					// Unlike the team ids, these fields are copied without any check, so a summary
					// with empty fields clears earlier values.
					m.setMatchStatus(summary.getMatch_status());
					m.setMatchDescription(summary.getMatch_desc());
					m.setTeam1_score(summary.getTeam1_score());
					m.setTeam2_score(summary.getTeam2_score());
					m.setElapsedTime(summary.getTime_elapsed());
					m.setTweeterHashTag(summary.getTweeterHashTag());
					m.setTweeterWidgetId(summary.getTweeterWidgetId());
				}
			}

		}

	}

	/*
	 * When time zone is changed
	 */

	@Override
	public void onTimeZoneChanged(Context context) {

		// Builds a fresh list with the same consecutive-day logic as initMatch and assigns it only
		// at the end, so the field always holds a complete grouping.
		ArrayList<MatchGroupedByDay> matchByDay = new ArrayList<MatchGroupedByDay>();
		MatchGroupedByDay day_match = null;
		String previous_day = null;
		for (int i = 0; i < md.length; i++) {

			Object[] data = md[i];

			String date = (String) data[4];

			// Relies on match i + 1 having been built from md[i], which initMatch guarantees
			// through its ids.
			Match m1 = getMatchById(i + 1);
			Date d = parseDate(date);
			m1.setDate(d);

			String s = LanguageUtility.getLocalizedDate(context, m1.getDate(), "EEEE dd MMMM");
			if (!s.equals(previous_day)) {
				day_match = new MatchGroupedByDay();
				previous_day = s;
				day_match.setDate(d);
				matchByDay.add(day_match);

			}
			day_match.getMatches().add(m1);

		}
		// Callers must call getAllMatchsByDay again to see the new grouping; the old list object
		// is not changed.
		this.matchByDay = matchByDay;

	}

	/**
	 * Group ids are 1-based, matching the i + 1 ids set in initMatch.
	 */
	@Override
	public Group getGroupById(int id) {

		return groups.get(id - 1);
	}

	/**
	 * Linear scan over all matches that returns a new list, so changes to it do not affect the
	 * store.
	 */
	@Override
	public List<Match> getMatchForTeam(int teamId) {

		List<Match> team_matches = new ArrayList<Match>();
		for (Match m : matches) {

			// Compares the teams currently set on the match, so after updateMatchSummary puts a
			// real team into a knockout slot, that team's knockout matches are included too.
			if (m.getTeam1().getId() == teamId || m.getTeam2().getId() == teamId) {
				team_matches.add(m);
			}
		}

		return team_matches;
	}

	/**
	 * Returns a new list of group-round matches whose group has this id, in md order.
	 */
	@Override
	public List<Match> getMatchForGroup(int groupId) {

		List<Match> group_matches = new ArrayList<Match>();
		for (Match m : matches) {

			// knockout matches have no group
			if (m.getGroup() != null && m.getGroup().getId() == groupId) {
				group_matches.add(m);
			}
		}

		return group_matches;
	}

	/**
	 * Team ids are 1-based; the same index rule as getTeam applies.
	 */
	@Override
	public Team getTeamById(int teamId) {

		return teams.get(teamId - 1);
	}
}
