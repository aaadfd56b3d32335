// Stand-in for the old Google Play services App Indexing API (com.google.android.gms.appindexing):
// the library is not served here; only the members this app calls.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Entry point of the App Indexing API. The app only adds APP_INDEX_API to a GoogleApiClient; the
 * client built for it keeps its index on the device and needs no remote service.
 */
public final class AppIndex {

    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient(context);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API =
            new Api<>("AppIndex.API", CLIENT_BUILDER, CLIENT_KEY);

    private AppIndex() {
    }
}
