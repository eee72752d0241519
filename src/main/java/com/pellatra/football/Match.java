package com.pellatra.football;

import java.util.Date;

public class Match {
    private int id;
    private Team team1;
    private Team team2;
    private String city;
    private String stadium;
    private String match_type;
    /**
     * Null for knockout matches.
     */
    private Group group;
    private Date date;
    /**
     * NS not started, IP in progress, HT half time, OV over. Nothing sets a status until a summary
     * arrives, so a new match has not started.
     */
    private String matchStatus = "NS";
    private String matchDescription;
    private int team1_score;
    private int team2_score;
    private int elapsedTime;
    private String tweeterHashTag;
    private String tweeterWidgetId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Team getTeam1() {
        return team1;
    }

    public void setTeam1(Team team1) {
        this.team1 = team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public void setTeam2(Team team2) {
        this.team2 = team2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStadium() {
        return stadium;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getMatchDescription() {
        return matchDescription;
    }

    public void setMatchDescription(String matchDescription) {
        this.matchDescription = matchDescription;
    }

    public int getTeam1_score() {
        return team1_score;
    }

    public void setTeam1_score(int team1_score) {
        this.team1_score = team1_score;
    }

    public int getTeam2_score() {
        return team2_score;
    }

    public void setTeam2_score(int team2_score) {
        this.team2_score = team2_score;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getTweeterHashTag() {
        return tweeterHashTag;
    }

    public void setTweeterHashTag(String tweeterHashTag) {
        this.tweeterHashTag = tweeterHashTag;
    }

    public String getTweeterWidgetId() {
        return tweeterWidgetId;
    }

    public void setTweeterWidgetId(String tweeterWidgetId) {
        this.tweeterWidgetId = tweeterWidgetId;
    }
}
