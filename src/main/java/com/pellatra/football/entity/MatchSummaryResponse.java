/*
 * Holds a list of match summaries, which starts empty, so getSummaries only returns null after
 * setSummaries(null).
 */
package com.pellatra.football.entity;

import java.util.ArrayList;
import java.util.List;

public class MatchSummaryResponse {

    private List<MatchSummary> summaries;

    public MatchSummaryResponse() {
        summaries = new ArrayList<>();
    }

    public List<MatchSummary> getSummaries() {
        return summaries;
    }

    public void setSummaries(List<MatchSummary> summaries) {
        this.summaries = summaries;
    }
}
