/*
 * Bean of star-rating counts from one to five plus a time value, each held as a String and reached
 * through plain getters and setters.
 */
package com.velmetia.site.entity;

public class StarInfo {

    /**
     * The counts are Strings, not numbers, so totals or averages need each one parsed first, and a
     * count that was never set is null rather than zero.
     */
    private String fiveStarsCount;
    private String fourStarsCount;
    private String oneStarsCount;
    private String threeStarsCount;
    /**
     * The time is stored as given; no format is checked or parsed here.
     */
    private String time;
    private String twoStarsCount;

    public String getFiveStarsCount() {
        return fiveStarsCount;
    }

    public void setFiveStarsCount(String fiveStarsCount) {
        this.fiveStarsCount = fiveStarsCount;
    }

    public String getFourStarsCount() {
        return fourStarsCount;
    }

    public void setFourStarsCount(String fourStarsCount) {
        this.fourStarsCount = fourStarsCount;
    }

    public String getOneStarsCount() {
        return oneStarsCount;
    }

    public void setOneStarsCount(String oneStarsCount) {
        this.oneStarsCount = oneStarsCount;
    }

    public String getThreeStarsCount() {
        return threeStarsCount;
    }

    public void setThreeStarsCount(String threeStarsCount) {
        this.threeStarsCount = threeStarsCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTwoStarsCount() {
        return twoStarsCount;
    }

    public void setTwoStarsCount(String twoStarsCount) {
        this.twoStarsCount = twoStarsCount;
    }
}
