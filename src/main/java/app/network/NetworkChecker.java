/*
 * Reports whether the device has a network connection. On Lollipop and later it looks at the
 * active network; on older releases it scans all networks for one in the CONNECTED state.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // On newer releases a network that is still connecting also counts as connected, while
            // the older path accepts only CONNECTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cm.getAllNetworks();
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnectedOrConnecting();
            } else {
                NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();
                if (networkInfoList != null) {
                    for (int i = 0; i < networkInfoList.length; i++) {
                        if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when the connectivity service is unavailable or when no network qualifies.
        return false;
    }
}
