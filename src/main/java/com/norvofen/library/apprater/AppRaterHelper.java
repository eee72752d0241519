/*
 * Decides when to show a rating prompt by counting calls made more than a day apart, keeping all
 * state in instance fields.
 */
package com.norvofen.library.apprater;

public class AppRaterHelper {
    private String version = "AppRaterHelper.1";
    private int DAYS_REQUIRED = 4;
    private long lastCheckedTime = 0;
    private int daysUsed = 0;
    private boolean alreadyRated = false;
    private boolean hasInitialized = false;

    public AppRaterHelper(){}

    /* check if its time to show the ui */
    public boolean shouldPromptRatingUI() {
        boolean isTimeToShow = false;
        if(!alreadyRated) {
            long now = System.currentTimeMillis();
            long diff = now - lastCheckedTime;
            long ms = (24 * 60 * 60 * 1000); // 24 hours
            // The first call always counts because lastCheckedTime starts at 0; with DAYS_REQUIRED
            // at 4, the fifth counted call is the first to return true.
            if(diff > ms) {
                // its time to check
                daysUsed += 1;
                lastCheckedTime = now;
                if(daysUsed > DAYS_REQUIRED) {
                    isTimeToShow = true;
                }
            }
        }
        return isTimeToShow;
    }

    public void setAlreadyRated() {
        alreadyRated = true;
    }

    /**
     * Prompting resumes on the next call that is a day past the last counted one.
     */
    public void setRemindLater() {
        alreadyRated = false;
    }

}
