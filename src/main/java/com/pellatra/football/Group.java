package com.pellatra.football;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private int id;
    private String name;
    private List<TeamStanding> teamStandings = new ArrayList<TeamStanding>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The live list: the store sorts it in place when standings arrive.
     */
    public List<TeamStanding> getTeamStandings() {
        return teamStandings;
    }

    public void addTeamStandings(TeamStanding standing) {
        teamStandings.add(standing);
    }
}
