// Stand-in for Google Play services' banner AdView (an ad service: no network). It shows a plain
// grey strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
    }

    /**
     * Nothing is requested or shown, unlike the real banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
