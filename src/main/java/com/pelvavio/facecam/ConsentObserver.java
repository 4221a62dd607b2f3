package com.pelvavio.facecam;

/**
 * Receives the consent dialog's actions: 1 answered, 2 cancelled, 3 more information.
 */
public interface ConsentObserver {
    /**
     * Yes and No both send 1; the answer itself is in AppHelper.
     */
    void handleConsentAction (int action);
}
