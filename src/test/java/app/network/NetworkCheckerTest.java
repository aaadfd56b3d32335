/*
 * Checks NetworkChecker against Robolectric's shadow ConnectivityManager: the default active
 * network counts as connected, but disconnected network info and no network do not.
 */
package app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    @Test
    public void aConnectedNetworkCountsAndNoneDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkChecker checker = new NetworkChecker(context);
        // Robolectric's default active network is connected.
        assertTrue(checker.isNetworkConnected());

        // The network is marked available (true) but its state is DISCONNECTED, so availability
        // alone does not make it count.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(checker.isNetworkConnected());

        // A null active network must yield false rather than throw.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(checker.isNetworkConnected());
    }
}
