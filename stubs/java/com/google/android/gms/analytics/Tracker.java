/*
 * Stand-in for Play services' Google Analytics Tracker (see GoogleAnalytics): keeps the values it is given and
 * sends no hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
    }
}
