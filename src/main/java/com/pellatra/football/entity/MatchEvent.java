/*
 * Holds one match event: its team, the minute it happened, a one-letter event type code and a
 * description. getImageResourceId maps the type code to a drawable for display.
 */
package com.pellatra.football.entity;

import com.pellatra.football.R;

public class MatchEvent {
    /**
     * Type codes compared against event_type; EVENT_DESC has no icon branch, so it gets the
     * default football icon.
     */
    public static final String EVENT_GOAL = "G";
    public static final String EVENT_RED = "R";
    public static final String EVENT_YELLO = "Y";
    public static final String EVENT_OWN_GOAL = "O";
    public static final String EVENT_PENALTY = "P";
    public static final String EVENT_DESC = "D";

    private int match_id;
    private int team_id;

    private int time_elapsed;
    private String event_type;
    private String desc;

    public int getTeam_id() {
        return team_id;
    }

    /**
     * Starts from the football icon and replaces it only for red, yellow, penalty and own-goal
     * codes; calling equals on the constant means a null or unknown event_type also yields the
     * football icon.
     */
    public int getImageResourceId() {
        int imageResourceId = R.drawable.icon_football;
        if (EVENT_GOAL.equals(event_type)) {
           //default ok
        } else if (EVENT_RED.equals(event_type)) {
            imageResourceId = R.drawable.red_card;
        } else if (EVENT_YELLO.equals(event_type)) {
            imageResourceId = R.drawable.yellow_card;
        } else if (EVENT_PENALTY.equals(event_type)) {
            imageResourceId = R.drawable.penalty_goal;
        }else if (EVENT_OWN_GOAL.equals(event_type)) {
            imageResourceId = R.drawable.own_goal;
        }
        return imageResourceId;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;

    }

    public int getTime_elapsed() {
        return time_elapsed;
    }

    public void setTime_elapsed(int time_elapsed) {
        this.time_elapsed = time_elapsed;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
