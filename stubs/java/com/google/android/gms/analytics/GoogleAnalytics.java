/*
 * Stand-in for Play services' Google Analytics (com.google.android.gms.analytics): the classes behind it
 * (play-services-analytics-impl) are not served, and the one served version that holds them (8.4.0) needs the old
 * play-services-basement that the app's other Play services replace. Only the members this app calls; hits go
 * nowhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
