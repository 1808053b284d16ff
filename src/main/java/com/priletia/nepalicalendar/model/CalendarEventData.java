package com.priletia.nepalicalendar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One downloaded event as read back from config.json: its title and its AD date "yyyy-MM-dd".
 */
public class CalendarEventData {
    @SerializedName("title")
    private String event;
    private String date;

    public String getEvent() {
        return event;
    }

    public String getDate() {
        return date;
    }
}
