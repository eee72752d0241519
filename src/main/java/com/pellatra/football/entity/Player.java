package com.pellatra.football.entity;

public class Player {
    private String name;
    private int jersey;

    public String getName() {
        return name;
    }

    public int getJersey() {
        return jersey;
    }
}
