/*
 * Holds the base URL constant for the app's network API.
 */
package com.priletia.nepalicalendar.config;

public class UrlConfig {
    public static final String BASE_URL = "http://feed.example/";
}
