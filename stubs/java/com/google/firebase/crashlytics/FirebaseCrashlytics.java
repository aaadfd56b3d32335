// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: the served versions need a newer
// firebase-common than the firebase-iid this app uses; only the members this app calls.
package com.google.firebase.crashlytics;

/**
 * The app only fetches the instance at start-up, which is what switches crash reporting on. This
 * stand-in keeps one instance per process and reports nothing.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }
}
