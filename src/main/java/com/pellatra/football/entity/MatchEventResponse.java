package com.pellatra.football.entity;

import java.util.List;

/**
 * The value of a match_event_N key.
 */
public class MatchEventResponse {
    private List<MatchEvent> events;

    public List<MatchEvent> getEvents() {
        return events;
    }
}
