/*
 * Holds app-wide constants: the database and shared-preference names, event field keys, MIME type
 * strings, and distinct request codes that keep account picking, authorization, Play Services and
 * permission results apart.
 */
package com.priletia.nepalicalendar.config;

// AppConfig class for storing app configurations
public class AppConfig {
    public static final String DATABASE_NAME = "NDC";
    public static final String SHARED_PREF = "NDC";
    public static final String TITLE = "title", BEGIN_TIME = "beginTime", ALL_DAY = "allDay";
    public static final String CURSOR_ITEM_EVENT = "vnd.android.cursor.item/event";
    public static final String TEXT_SLASH_PLAIN = "text/plain";
    public static final int REQUEST_ACCOUNT_PICKER = 1000, REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002, REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
}
