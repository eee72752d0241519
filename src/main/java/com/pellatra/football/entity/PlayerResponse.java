/*
 * Holds player lists in two pairs, lineups with substitutes and lineupsSecond with
 * substitueSecond. Each list starts empty, so a getter returns null only if its setter was given
 * null.
 */
package com.pellatra.football.entity;

import java.util.ArrayList;
import java.util.List;

public class PlayerResponse {
    private List<Player> lineups;
    private List<Player> substitue;
    private List<Player> lineupsSecond;
    private List<Player> substitueSecond;

    /**
     * Every list is created here so callers can add to any of them without a null check.
     */
    public PlayerResponse () {
        lineups = new ArrayList<>();
        substitue = new ArrayList<>();
        lineupsSecond = new ArrayList<>();
        substitueSecond = new ArrayList<>();
    }

    public List<Player> getLineups() {
        return lineups;
    }

    public void setLineups(List<Player> lineups) {
        this.lineups = lineups;
    }

    public List<Player> getSubstitue() {
        return substitue;
    }

    public void setSubstitue(List<Player> substitue) {
        this.substitue = substitue;
    }

    public List<Player> getLineupsSecond() {
        return lineupsSecond;
    }

    public void setLineupsSecond(List<Player> lineupsSecond) {
        this.lineupsSecond = lineupsSecond;
    }

    public List<Player> getSubstitueSecond() {
        return substitueSecond;
    }

    public void setSubstitueSecond(List<Player> substitueSecond) {
        this.substitueSecond = substitueSecond;
    }
}
