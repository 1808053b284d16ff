/*
 * Carries one event between components as a Parcelable. writeToParcel writes the eleven fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.priletia.nepalicalendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One calendar event. date is the BS date as "year-month-day" for events read from the device
 * calendar, and the AD date "yyyy-MM-dd" for events downloaded from the server.
 */
public class EventModel implements Parcelable {
    public long id;
    public String title;
    public String description;
    public String eventLocation;
    public String accountName;
    public String engDate;
    public String date;
    public Date startTime;
    public Date endDate;
    public int allDay;
    public int availability;

    public EventModel() {
    }

    /**
     * The reads must match writeToParcel field for field and type for type; adding a field to only
     * one of the two lists shifts every later value.
     */
    protected EventModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        eventLocation = in.readString();
        accountName = in.readString();
        engDate = in.readString();
        date = in.readString();
        // Dates travel as Serializable, so a null date that was written comes back null.
        startTime = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        allDay = in.readInt();
        availability = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(eventLocation);
        dest.writeString(accountName);
        dest.writeString(engDate);
        dest.writeString(date);
        dest.writeSerializable(startTime);
        dest.writeSerializable(endDate);
        dest.writeInt(allDay);
        dest.writeInt(availability);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Used by the platform to rebuild events from a Parcel or to size arrays of them.
     */
    public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel in) {
            return new EventModel(in);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };
}
