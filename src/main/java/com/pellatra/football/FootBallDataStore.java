/*
 * Contract for the in-memory football data: lookups of matches, groups and teams by id or by
 * relation, plus reload hooks driven by sync keys. FreeKickApplication calls reloadFromDB for the
 * group-standing and match-summary keys and sends any key beginning with MATCH_UPDATE to
 * loadMatchUpdateFromDB.
 */
package com.pellatra.football;

import android.content.Context;

import java.util.List;

public interface FootBallDataStore {

	public static final String GROUP_STANDING_KEY = "group_standing";

	public static final String MATCH_SUMMARY = "match_summary";

	public static final String MATCH_LINEUP = "match_lineup";
	public static final String MATCH_EVENT = "match_event";
	/**
	 * Used as a prefix, so any sync key that starts with this value counts as a match update.
	 */
	public static final String MATCH_UPDATE = "match_update";

	public abstract void init(Context context);

	public abstract void onTimeZoneChanged(Context context);

	public abstract List<MatchGroupedByDay> getAllMatchsByDay();

	public abstract List<Match> getAllMatchs();
	
	public abstract Match getMatchById(int id);

	public abstract Group getGroupById(int id);

	public abstract List<Group> getAllGroups();

	public abstract List<Team> getAllTeams();
	
	public abstract Team getTeamById(int id);

	public abstract List<Match> getMatchForGroup(int id);

	public abstract List<Match> getMatchForTeam(int teamId);
	
	public abstract void reloadFromDB(Context context, String key);

	public abstract void changeLanguage(Context context);
	
	public abstract void loadMatchUpdateFromDB(Context context, String key);
}
