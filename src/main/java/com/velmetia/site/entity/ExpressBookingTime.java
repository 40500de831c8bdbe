/*
 * Booking time options: a chosen date, a list of DateInfo entries that each pair a date string
 * with its time strings, and a separate list of time line strings. The accessors store and return
 * list references directly.
 */
package com.velmetia.site.entity;

import java.util.List;

public class ExpressBookingTime {

    public String bookDate;
    public List<DateInfo> dateTimeList;
    /**
     * Kept apart from dateTimeList; nothing here links the two lists.
     */
    public List<String> orderTimeLine;

    public List<String> getOrderTimeLine() {
        return orderTimeLine;
    }

    public void setOrderTimeLine(List<String> orderTimeLine) {
        this.orderTimeLine = orderTimeLine;
    }

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public List<DateInfo> getDateTimeList() {
        return dateTimeList;
    }

    public void setDateTimeList(List<DateInfo> dateTimeList) {
        this.dateTimeList = dateTimeList;
    }

    /**
     * One day's entry: its date text and the time texts that belong to it.
     */
    public static class DateInfo {
        private String bookDateStr;
        private List<String> bookTimeStrList;

        public String getBookDateStr() {
            return bookDateStr;
        }

        public void setBookDateStr(String bookDateStr) {
            this.bookDateStr = bookDateStr;
        }

        public List<String> getBookTimeStrList() {
            return bookTimeStrList;
        }

        public void setBookTimeStrList(List<String> bookTimeStrList) {
            this.bookTimeStrList = bookTimeStrList;
        }
    }
}
