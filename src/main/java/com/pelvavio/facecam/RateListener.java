package com.pelvavio.facecam;

/**
 * Receives the rate dialog's choice: 1 rate now, 2 later, 3 never.
 */
public interface RateListener {
    /**
     * The values are the ones the three rate dialog listeners send.
     */
    void onRateChoice (int choice);
}
