/*
 * Registers a heartbeat component with the Firebase component system and tells, for a given user
 * agent, which heartbeats are due now. It combines two checks from a shared heartbeat controller
 * into one of four types.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class HeartBeatInfoImpl implements HeartBeatInfo {

  private HeartBeatController storage;

  HeartBeatInfoImpl(Context applicationContext) {
    storage = HeartBeatController.getInstance(applicationContext);
  }

  /**
   * Declares Context as required and HeartBeatInfoFactory as the builder, so the container can
   * supply Context before create runs.
   */
  public static Component<HeartBeatInfo> getComponent() {
    return Component
        .builder(HeartBeatInfo.class)
        .add(Dependency.required(Context.class))
        .factory(HeartBeatInfoFactory.getInstance())
        .build();
  }

  @Override
  public HeartBeatType getHeartBeatCode(final String userAgent) {
    long now = System.currentTimeMillis();

    // Both checks are evaluated before the branch, so each is called even when the other already
    // settles the result.
    boolean sdkHit = storage.shouldSendSdkHeartBeat(userAgent, now);
    boolean globalHit = storage.shouldSendGlobalHeartBeat(now);
    // For example, an SDK hit plus a global hit gives COMBINED, a global hit alone gives GLOBAL,
    // and neither gives NONE.
    if (sdkHit && globalHit) {
      return HeartBeatType.COMBINED;
    } else if (globalHit) {
      return HeartBeatType.GLOBAL;
    } else if (sdkHit) {
      return HeartBeatType.SDK;
    } else {
      return HeartBeatType.NONE;
    }
  }
}
