package com.pellatra.football;

/**
 * One instance per team; FootBallDataStoreImpl keys its group mapping by it.
 */
public class Team {
    private int id;
    private String name;
    private int flag_resId;
    private int group_id;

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

    public int getFlag_resId() {
        return flag_resId;
    }

    public void setFlag_resId(int flag_resId) {
        this.flag_resId = flag_resId;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
