/*
 * Launch screen that first settles ad consent and then either shows a launch interstitial or goes
 * straight to CamActivity. When consent has not been recorded, onResume shows the consent dialog,
 * or records consent at once when offline, and the dialog's action codes arrive in
 * handleConsentAction. Once consent is recorded, startAdOrCamera either spins the logo while an
 * interstitial loads or opens the camera. onResume sets the resumed flag and onPause clears it, so
 * onConsentResult can finish the activity when a result arrives while it is not in the foreground.
 */
package com.pelvavio.facecam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Starts the app by showing launch ad.
 */
public class StartActivity extends BaseActivity
                           implements View.OnClickListener, ConsentObserver {
    boolean resumed;

    @Override
    public void handleConsentAction (int action) {
        switch (action) {
        case 1:
            // Marking consent as shown stops onResume from asking again.
            settings.setConsentShown(true);
            startAdOrCamera();
            break;

        case 2:
            // Cancelling the consent dialog closes the launch screen.
            finish();
            break;

        case 3:
            // The dialog has closed, and consent is still not marked shown, so onResume asks again
            // when the user returns from the browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_privacy))));
            break;

        default:
            break;
        }
    }

    @Override
    public void onAdDismissed() {
        // When the launch interstitial closes, continue to the camera.
        openCamera();
    }

    @Override
    public void onClick(View btn) {
        if (btn.getId() == R.id.start_button) {
            openCamera();
        }
    }

    @Override
    public void onConsentResult (boolean ok) {
        if (!resumed) {
            // If the activity is not in the foreground, it finishes instead of updating its views.
            finish();
        }
        else if (ok) {
            // true skips the interstitial-due check. The start button shown below then lets the
            // user go on to the camera, and so does onAdDismissed.
            showInterstitial(true);
            stopSpinner();
            
            findViewById(R.id.start_text).setVisibility(View.GONE);
            findViewById(R.id.start_button).setVisibility(View.VISIBLE);
        }
        else {
            openCamera();
        }
    }

    @Override
    public void onCreate (Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.start);

        Button btn = (Button) findViewById(R.id.start_button);
        btn.setOnClickListener(this);

        // When consent was already recorded, go ahead now. Otherwise the dialog comes from
        // onResume, which runs after onCreate.
        if (settings.isConsentShown()) {
            startAdOrCamera();
        }
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;

        // If user has not seen consent status, show dialog
        if (!settings.isConsentShown()) {
            if (ConnectivityChecker.isOnline(this)) {
                ConsentDialogFragment.showConsentDialog(this);
            }
            else {
                // Without an internet connection, skip the consent dialog
                settings.setConsentShown(true);
                startAdOrCamera();
            }
        }
    }

    /**
     * Shows the launch ad if consent was given, otherwise opens the camera.
     */
    void startAdOrCamera() {
        // The choice depends on AppState.isConsentGiven, which is a different flag from
        // settings.isConsentShown; isConsentShown only records that the question was settled.
        boolean adsOn = AppState.getInstance().isConsentGiven();

        if (adsOn) {
            startSpinner();
            loadInterstitialAndShow();
        }
        else {
            openCamera();
        }    	
    }

    /**
     * Open the camera activity and terminates the current one.
     */
    void openCamera() {
        Intent it = new Intent(this, CamActivity.class);
        startActivity(it);
        // Finishing removes the launch screen, so pressing back in the camera does not return
        // here.
        finish();
    }

    void startSpinner() {
        // Turns the image from 0 to 360 degrees around its own centre (0.5, 0.5 relative to
        // itself), one turn every 1000 ms at constant speed, repeated without end.
        RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);

        ImageView img = (ImageView) findViewById(R.id.start_image);
        img.startAnimation(anim);
    }

    void stopSpinner() {
        ImageView img = (ImageView) findViewById(R.id.start_image);
        // Clearing the view's animation ends the rotation that startSpinner began.
        img.setAnimation(null);
    }
}
