/*
 * Holds the version text from the version reply; null if absent.
 */
package com.priletia.nepalicalendar.model;

public class VersionData {
    private String version;

    public String getVersion() {
        return version;
    }
}
