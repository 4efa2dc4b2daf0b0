/*
 * Wraps a FingerprintManager that may be null, so each query answers false when there is no
 * manager. The callback is only stored here; nothing in this class starts or cancels
 * authentication.
 */
package com.qihoo360.chargescreensdk.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * The device's fingerprint sensor, over Android's FingerprintManager (none below API 23).
 */
public class Fingerprint {

    public interface Callback {
        void onAuthenticationSucceeded();

        void onAuthenticationFailed();

        void onAuthenticationError();
    }

    private final FingerprintManager manager;
    private Callback callback;

    Fingerprint(FingerprintManager manager) {
        this.manager = manager;
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isAuthAvailable() {
        return manager != null && manager.isHardwareDetected();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void stopListening() {
        // Only the callback reference is cleared.
        callback = null;
    }
}
