/*
 * Persists three flags (consent shown, consent given, rating done) and a launch counter in the
 * private preferences file "settings". Every setter writes with apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.pelvavio.facecam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. Each construction counts one more launch.
 */
public class AppHelper {
    final SharedPreferences prefs;

    public AppHelper (Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Reads the stored count before editing, so the first construction on a fresh install
        // stores 1 (default 0 plus one) and each later construction adds one more.
        prefs.edit().putInt("launchCount", getLaunchCount() + 1).apply();
    }

    public boolean isConsentShown () {
        return prefs.getBoolean("consentShown", false);
    }

    public void setConsentShown (boolean shown) {
        prefs.edit().putBoolean("consentShown", shown).apply();
    }

    public boolean isConsentGiven () {
        return prefs.getBoolean("consentGiven", false);
    }

    public void setConsentGiven (boolean given) {
        prefs.edit().putBoolean("consentGiven", given).apply();
    }

    public boolean isRateDone () {
        return prefs.getBoolean("rateDone", false);
    }

    public void setRateDone (boolean done) {
        prefs.edit().putBoolean("rateDone", done).apply();
    }

    public int getLaunchCount () {
        return prefs.getInt("launchCount", 0);
    }
}
