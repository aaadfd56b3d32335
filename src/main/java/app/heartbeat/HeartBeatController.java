package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in shared preferences, when each heart beat was last sent; a heart beat is due once a
 * day, and saying it is due records it as sent at that moment.
 */
class HeartBeatController {

  private static final String PREFERENCES_NAME = "HeartBeatController";
  private static final String GLOBAL = "global";
  private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

  private static HeartBeatController instance;

  private final SharedPreferences preferences;

  private HeartBeatController(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  static synchronized HeartBeatController getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatController(
          context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }
    return instance;
  }

  synchronized boolean shouldSendSdkHeartBeat(String userAgent, long now) {
    return isDue(userAgent, now);
  }

  synchronized boolean shouldSendGlobalHeartBeat(long now) {
    return isDue(GLOBAL, now);
  }

  private boolean isDue(String key, long now) {
    if (preferences.contains(key) && now - preferences.getLong(key, now) < ONE_DAY_MILLIS) {
      return false;
    }
    preferences.edit().putLong(key, now).apply();
    return true;
  }
}
