/*
 * Mutable holder for a device-calendar event being prepared. Each getter returns exactly what its
 * setter stored, with no checks or conversion, so fields left unset read as null, 0 or false.
 */
package com.priletia.nepalicalendar.model;

/**
 * An event to be written to the device calendar. startDate is in epoch milliseconds and allDay is
 * 1 or 0.
 */
public class EventData {
    private String title;
    private String place;
    private String description;
    /**
     * The id of the device calendar to write into, held as an int.
     */
    private int calID;
    private long startDate;
    private int allDay;
    private int reminderTime;
    private boolean needReminder;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCalID() {
        return calID;
    }

    public void setCalID(int calID) {
        this.calID = calID;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getAllDay() {
        return allDay;
    }

    /**
     * Any int is stored; nothing here keeps it to the 1 or 0 described above.
     */
    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    /**
     * Stored whether or not needReminder is set; the bean does not link the two.
     */
    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

    public boolean isNeedReminder() {
        return needReminder;
    }

    public void setNeedReminder(boolean needReminder) {
        this.needReminder = needReminder;
    }
}
