package com.pelvavio.facecam;

/**
 * Ad state of the running process. The flag and the last show time are not stored.
 */
public class AppState {
    /**
     * In milliseconds, compared against System.currentTimeMillis.
     */
    static final long INTERSTITIAL_INTERVAL = 60 * 1000;
    static AppState instance;

    boolean adFlag;
    /** No interstitial shown yet counts as one shown long enough ago. */
    long lastInterstitialTime = -INTERSTITIAL_INTERVAL;

    /**
     * Made lazily and shared by the whole process; tests reset it by nulling instance.
     */
    public static synchronized AppState getInstance () {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Nothing in the app turns ads off.
     */
    public boolean isAdsEnabled () {
        return true;
    }

    public boolean isConsentGiven () {
        return CamApplication.getInstance().getAppHelper().isConsentGiven();
    }

    /**
     * Due when the flag is set and no interstitial was shown in the last 60 seconds.
     */
    public boolean isInterstitialDue () {
        // Right after start, now minus -60000 is at least 60000, so the first interstitial is due
        // as soon as the flag is set.
        return adFlag && System.currentTimeMillis() - lastInterstitialTime >= INTERSTITIAL_INTERVAL;
    }

    public void setLastInterstitialTime (long time) {
        lastInterstitialTime = time;
    }

    public void setAdFlag (boolean flag) {
        adFlag = flag;
    }
}
