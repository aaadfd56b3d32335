/*
 * A singleton factory that the Firebase component container calls to build the heartbeat info
 * object.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatInfoFactory implements ComponentFactory {

  private static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

  private HeartBeatInfoFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    // container.get resolves the Context dependency that HeartBeatInfoImpl.getComponent declares
    // as required.
    return new HeartBeatInfoImpl(container.get(Context.class));
  }
}
