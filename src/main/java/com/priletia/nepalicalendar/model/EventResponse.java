package com.priletia.nepalicalendar.model;

import java.util.List;

/**
 * The events of one year, each with its title and AD date.
 */
public class EventResponse {
    private List<EventModel> data;

    public List<EventModel> getData() {
        return data;
    }
}
