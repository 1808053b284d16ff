/*
 * Reply body of checkVersion; Gson leaves data null if it is missing.
 */
package com.priletia.nepalicalendar.model;

public class VersionResponse {
    private VersionData data;

    public VersionData getData() {
        return data;
    }
}
