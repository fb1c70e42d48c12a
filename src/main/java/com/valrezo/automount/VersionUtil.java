/*
 * Re-parses the SDK string on each call and reports true below API 14.
 */
package com.valrezo.automount;

import android.os.Build;

public class VersionUtil {
    public static boolean isBeforeIceCreamSandwich() {
        return Float.valueOf(Build.VERSION.SDK) < 14.0f;
    }
}
