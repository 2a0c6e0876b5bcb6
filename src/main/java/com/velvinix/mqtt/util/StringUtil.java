/*
 * Reports whether any given string is null or empty; called with no arguments it returns false.
 */
package com.velvinix.mqtt.util;

public class StringUtil {

    public static boolean anyEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
