/*
 * Holds one feedback submission as six public, mutable text fields, set by a single constructor in
 * parameter order with no checks or null handling.
 */
package com.priletia.nepalicalendar.model;

public class feedbackPojo {
    public String name;
    public String email;
    public String phone_number;
    public String subject;
    public String message;
    public String device;

    public feedbackPojo(String name, String email, String phone_number, String subject, String message, String device) {
        this.name = name;
        this.email = email;
        this.phone_number = phone_number;
        this.subject = subject;
        this.message = message;
        this.device = device;
    }
}
