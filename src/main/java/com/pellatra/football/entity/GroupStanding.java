package com.pellatra.football.entity;

/**
 * One team's row of the group_standing value; id is the team id.
 */
public class GroupStanding {
    private int id;
    private int rank;
    private int points;
    private int win;
    private int draw;
    private int lost;
    private int goalFor;
    private int goalAgainst;
    private int match_played;

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public int getPoints() {
        return points;
    }

    public int getWin() {
        return win;
    }

    public int getDraw() {
        return draw;
    }

    public int getLost() {
        return lost;
    }

    public int getGoalFor() {
        return goalFor;
    }

    public int getGoalAgainst() {
        return goalAgainst;
    }

    public int getMatch_played() {
        return match_played;
    }
}
