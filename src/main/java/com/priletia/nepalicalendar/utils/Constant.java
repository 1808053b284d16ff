/*
 * Holds two mutable static strings for the feedback status and its message, shared across the app.
 */
package com.priletia.nepalicalendar.utils;

public class Constant {
    public static String feedback_status="shown";
    public static String feedback_status_message="Thank you for your Feedback!!";
}
