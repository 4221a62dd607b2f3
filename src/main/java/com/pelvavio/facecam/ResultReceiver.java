package com.pelvavio.facecam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the capture engine's "callback" broadcasts. Type 1 is a new face count, type 2 the end
 * of a save.
 */
public class ResultReceiver extends BroadcastReceiver {
    final CamActivity activity;

    public ResultReceiver (CamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        // A broadcast without a type reads 0 and is ignored.
        switch (intent.getIntExtra("type", 0)) {
        case 1:
            // The count is stored before the status is redrawn from it.
            activity.faceCount = intent.getIntExtra("intArg0", 0);
            activity.showCaptureStatus();
            break;

        case 2:
            // Missing int extras read 0; strArg0 is null when absent.
            activity.onCaptureDone(intent.getIntExtra("intArg0", 0), intent.getIntExtra("intArg1", 0), intent.getStringExtra("strArg0"));
            break;

        default:
            break;
        }
    }
}
