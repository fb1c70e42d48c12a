/*
 * Writes exceptions, errors and debug text to the Android log under the "AutoMount" tag, but only
 * while logging is switched on.
 */
package com.valrezo.automount;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Both flags are private and nothing in this class assigns them, so logging stays off until
     * these initializers change.
     */
    private static boolean verbose = false;
    private static boolean enabled = false;

    public static void logException(final Exception ex) {
        if (isLoggingEnabled()) {
            Log.e("AutoMount", stackTraceToString(ex));
        }
    }

    public static void logError(final String error) {
        if (isLoggingEnabled()) {
            Log.e("AutoMount", error);
        }
    }

    public static void logDebug(final String error) {
        if (isLoggingEnabled()) {
            Log.d("AutoMount", error);
        }
    }

    public static boolean isLoggingEnabled() {
        return enabled || verbose;
    }

    /**
     * Returns the placeholder text if printing the trace throws.
     */
    public static String stackTraceToString(final Exception ex) {
        String text = "bad stack2String";
        try {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            text = sw.toString();
        } catch (final Exception exx) {
        }

        return text;
    }
}
