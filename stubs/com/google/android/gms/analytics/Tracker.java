// Stand-in for Google Play services' analytics Tracker: send() writes the hit to the log under the
// tag "Analytics"; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    static final String TAG = "Analytics";

    public void send(Map<String, String> hit) {
        Log.i(TAG, hit.toString());
    }

    /** No advertising id is collected here. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
