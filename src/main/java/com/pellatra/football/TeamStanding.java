package com.pellatra.football;

public class TeamStanding {
    private Team team;
    private int rank;
    private int pts;
    private int W;
    private int D;
    private int L;
    private int GF;
    private int GA;
    private int MP;

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPts() {
        return pts;
    }

    public void setPts(int pts) {
        this.pts = pts;
    }

    public int getW() {
        return W;
    }

    public void setW(int w) {
        W = w;
    }

    public int getD() {
        return D;
    }

    public void setD(int d) {
        D = d;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        L = l;
    }

    public int getGF() {
        return GF;
    }

    public void setGF(int gf) {
        GF = gf;
    }

    public int getGA() {
        return GA;
    }

    public void setGA(int ga) {
        GA = ga;
    }

    public int getMP() {
        return MP;
    }

    public void setMP(int mp) {
        MP = mp;
    }
}
