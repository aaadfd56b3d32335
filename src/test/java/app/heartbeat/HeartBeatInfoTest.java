/*
 * Builds the heart-beat component through ComponentRuntime, with the application Context
 * registered as a component it can depend on. Then it walks the codes returned for SDK keys as the
 * stored timestamps change.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The heart-beat component as firebase-components' runtime builds it, over the heart beats stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatInfoTest {

    @Test
    public void theCodeFollowsWhichStoredHeartBeatsAreADayOld() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes the runtime execute its tasks on the calling thread.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run,
                Collections.singletonList(() -> Collections.singletonList(HeartBeatInfoImpl.getComponent())),
                Component.of(context, Context.class));
        HeartBeatInfo heartBeats = runtime.get(HeartBeatInfo.class);

        // On a fresh store the first call reports COMBINED. Repeating that key reports NONE. A new
        // key gets SDK only, since the global beat is already recorded.
        assertEquals(HeartBeatType.COMBINED, heartBeats.getHeartBeatCode("fire-iid/20.1.5"));
        assertEquals(HeartBeatType.NONE, heartBeats.getHeartBeatCode("fire-iid/20.1.5"));
        assertEquals(HeartBeatType.SDK, heartBeats.getHeartBeatCode("fire-fcm/20.1.5"));
        // Backdates the "global" timestamp by 25 hours (90,000,000 ms), over a day. commit()
        // writes synchronously, so the next call sees it and reports GLOBAL.
        context.getSharedPreferences("HeartBeatController", Context.MODE_PRIVATE).edit()
                .putLong("global", System.currentTimeMillis() - 25L * 60 * 60 * 1000).commit();
        assertEquals(HeartBeatType.GLOBAL, heartBeats.getHeartBeatCode("fire-iid/20.1.5"));
    }
}
