/*
 * Null-tolerant helpers that trim strings, parse integers with fallbacks, and take the text after
 * the last dot or slash.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

public class StringUtil {
    /**
     * Zero counts as missing: "0" with default 5 returns 5, " 42 " returns 42, and null or bad
     * input returns the default.
     */
    public static int parseIntOr(Object obj, int defaultValue) {
        try {
            int value = Integer.parseInt(obj != null ? obj.toString().trim() : "");
            return value == 0 ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String toTrimmedString(Object obj) {
        return toStringOr(obj, "");
    }

    private static String toStringOr(Object obj, String defaultValue) {
        return obj != null ? obj.toString().trim() : defaultValue;
    }

    /**
     * "a.b.jpg" gives "jpg"; with no dot, lastIndexOf returns -1, so the whole string comes back,
     * and null throws.
     */
    public static String afterLastDot(String string) {
        return string.substring(string.lastIndexOf(".") + 1);
    }

    public static int toIntValue(Object obj) {
        return parseIntOr(obj, 0);
    }

    /**
     * "dir/sub/x.jpg" gives "x.jpg"; with no slash the whole string is returned.
     */
    public static String afterLastSlash(String string) {
        return string.substring(string.lastIndexOf("/") + 1);
    }

    /**
     * Null, blank or unparsable text returns 0, which can't be told apart from a real "0".
     */
    public static int parseIntSafe(String string) {
        if (string == null) {
            return 0;
        }
        try {
            if (string.trim().equals("")) {
                return 0;
            }
            return Integer.parseInt(string.trim());
        } catch (Exception e) {
            Log.e("trimNumber", e.toString());
            return 0;
        }
    }

    /**
     * Null becomes "", so callers can compare the result with equals without a null check.
     */
    public static String trimSafe(String str) {
        if (str == null) {
            return "";
        }
        try {
            return str.trim();
        } catch (Exception e) {
            Log.e("trimString", e.toString());
            return "";
        }
    }
}
