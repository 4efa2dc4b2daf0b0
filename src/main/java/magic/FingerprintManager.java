package magic;

import android.os.CancellationSignal;

/**
 * Fingerprint unlock over the platform's fingerprint service: listens while started and tells the
 * listener of a match, a miss or an error.
 */
public class FingerprintManager {

    public interface FingerprintListener {
        void onFingerprintSuccess();

        void onFingerprintFailed();

        void onFingerprintError();
    }

    private final android.hardware.fingerprint.FingerprintManager manager;
    private FingerprintListener listener;
    private CancellationSignal cancellationSignal;

    FingerprintManager(android.hardware.fingerprint.FingerprintManager manager) {
        this.manager = manager;
    }

    public void setFingerprintListener(FingerprintListener listener) {
        this.listener = listener;
    }

    /** True when the device has a sensor and at least one enrolled finger. */
    public boolean isAvailable() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public void startListening() {
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                if (listener != null) {
                    listener.onFingerprintSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (listener != null) {
                    listener.onFingerprintFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling on stopListening reports an error too; it is no failed try.
                if (errorCode != android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_CANCELED && listener != null) {
                    listener.onFingerprintError();
                }
            }
        }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
