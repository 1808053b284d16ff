package com.priletia.nepalicalendar.model;

/**
 * A device calendar the user owns. toString is the text the account spinners show.
 */
public class CalendarData {
    private long id;
    private String accountName;
    private String name;

    public CalendarData(long id, String accountName, String name) {
        this.id = id;
        this.accountName = accountName;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + " (" + accountName + ")";
    }
}
