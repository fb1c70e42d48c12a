/*
 * Subject and body of a driver email; only the two-argument constructor sets valid, and otherwise
 * both strings stay empty.
 */
package com.valrezo.automount;

public class DriverEmail {
    public boolean valid = false;
    public String subject = "";
    public String body = "";

    public DriverEmail() {

    }

    public DriverEmail(final String inSubject, final String inBody) {
        valid = true;
        subject = inSubject;
        body = inBody;
    }
}
