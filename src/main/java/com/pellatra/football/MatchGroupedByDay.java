package com.pellatra.football;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchGroupedByDay {
    private Date date;
    private List<Match> matches = new ArrayList<Match>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The live list, which the store adds the day's matches to.
     */
    public List<Match> getMatches() {
        return matches;
    }
}
