package com.pellatra.football.entity;

/**
 * One match of the match_summary value. A team id of 0 keeps the scheduled team.
 */
public class MatchSummary {
    private int match_id;
    private int team1_id;
    private int team2_id;
    private String match_status;
    private String match_desc;
    private int team1_score;
    private int team2_score;
    private int time_elapsed;
    private String tweeterHashTag;
    private String tweeterWidgetId;

    public int getMatch_id() {
        return match_id;
    }

    public int getTeam1_id() {
        return team1_id;
    }

    public int getTeam2_id() {
        return team2_id;
    }

    public String getMatch_status() {
        return match_status;
    }

    public String getMatch_desc() {
        return match_desc;
    }

    public int getTeam1_score() {
        return team1_score;
    }

    public int getTeam2_score() {
        return team2_score;
    }

    public int getTime_elapsed() {
        return time_elapsed;
    }

    public String getTweeterHashTag() {
        return tweeterHashTag;
    }

    public String getTweeterWidgetId() {
        return tweeterWidgetId;
    }
}
