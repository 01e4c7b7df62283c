// Stands in for Huawei HMS's com.huawei.hms.api.HuaweiApiClient (the HMS SDK is not served here).
// connect() always succeeds at once and calls onConnected; a failed connection never happens here.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiClient {
    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    private HuaweiApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect(Activity activity) {
        connected = true;
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is dropped here, while the HMS builder registers it for the client to connect
         * to.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks = callbacks;
            return this;
        }

        // Connections don't fail here, so the listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(context, connectionCallbacks);
        }
    }
}
