/*
 * Plain holder of five int fields with setters and getters. Any field that is never set reads 0.
 */
package com.velmetia.site.entity;

/**
 * A picked date and time (local only). Getters return int, so values compare with ==.
 */
public class DateEntity {

    private int year;
    /**
     * The setters accept any int and check no range, so whether month counts from 0 or 1 depends
     * only on the code that sets it.
     */
    private int month;
    private int dayOfMonth;
    private int hour;
    private int minute;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
