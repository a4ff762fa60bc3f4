/*
 * Stand-in for Google Fit (play-services-fitness, not served here), beside the served
 * play-services-base. Its APIs go through the real GoogleApiClient, but their client never
 * reaches a Fit service: connecting fails with API_UNAVAILABLE and no data is stored.
 */
package com.google.android.gms.fitness;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Only CONFIG_API and HISTORY_API are here; the library's Fitness also has SENSORS_API,
 * RECORDING_API, SESSIONS_API and BLE_API.
 */
public class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = api("Fitness.CONFIG_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = api("Fitness.HISTORY_API");
    public static final HistoryApi HistoryApi = new HistoryApi();

    private static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Api.Client buildClient(android.content.Context context, Looper looper,
                    com.google.android.gms.common.internal.ClientSettings settings,
                    Api.ApiOptions.NoOptions options,
                    com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
                    com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener failed) {
                // Every client built is a NoServiceClient, whatever the settings, options,
                // callbacks or failure listener passed, none of which it uses; the library builds
                // a client bound to the Fit service in Google Play services.
                return new NoServiceClient(looper);
            }
        }, new Api.ClientKey<Api.Client>());
    }

    /** A client with no Fit service behind it. */
    private static class NoServiceClient implements Api.Client {
        private final Handler handler;

        NoServiceClient(Looper looper) {
            handler = new Handler(looper);
        }

        /** Reports, on the client's looper, that no Fit service is there. */
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }
        public void disconnect() {
        }
        public boolean isConnected() {
            return false;
        }
        public boolean isConnecting() {
            return false;
        }
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        }
        public boolean requiresSignIn() {
            return false;
        }
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }
        public boolean requiresAccount() {
            return false;
        }
        public boolean requiresGooglePlayServices() {
            return false;
        }
        public boolean providesSignIn() {
            return false;
        }
        public Intent getSignInIntent() {
            return null;
        }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
        public IBinder getServiceBrokerBinder() {
            return null;
        }
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }
        public int getMinApkVersion() {
            return 0;
        }
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
