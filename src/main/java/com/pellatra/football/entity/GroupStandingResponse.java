/*
 * Holds a list of group standings, which starts as an empty list, so getGroups only returns null
 * after setGroups(null).
 */
package com.pellatra.football.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupStandingResponse {
    private List<GroupStanding> groups;

    public GroupStandingResponse() {
        groups = new ArrayList<>();
    }

    public List<GroupStanding> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupStanding> groups) {
        this.groups = groups;
    }
}
