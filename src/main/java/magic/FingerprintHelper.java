package magic;

import android.content.Context;

import com.qihoo360.chargescreensdk.fingerprint.Fingerprint;
import com.qihoo360.chargescreensdk.fingerprint.FingerprintFactor;

/**
 * Holds one Fingerprint instance for the process and routes its callbacks to
 * FingerprintListenerManager and AuthResultHandler.
 */
public final class FingerprintHelper {

    private static final String tag = FingerprintHelper.class.getSimpleName();
    private static Context appContext;
    private static Fingerprint fingerprint;

    private FingerprintHelper() {
    }

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Created and bound only once; later init calls reuse the existing instance.
        if (fingerprint == null) {
            fingerprint = FingerprintFactor.getFingerprint(context);
            bindCallback(fingerprint);
        }
    }
    
    /**
     * Drops the references and listeners without calling stopListening.
     */
    public static void release() {
        if (appContext != null) {
            appContext = null;
        }
        if (fingerprint != null) {
            fingerprint = null;
        }
        FingerprintListenerManager.clear();
    }
    
    public static void stopListening() {
        if (fingerprint != null) {
            fingerprint.stopListening();
        }
    }
    
    /**
     * Requires both an enrolled fingerprint and available authentication. Any exception from the
     * provider counts as unavailable.
     */
    public static boolean isFingerprintAvailable() {
        boolean available = false;
        try {
            if (fingerprint != null) {
                boolean hasEnrolled = fingerprint.hasEnrolledFingerprints(); 
                available = hasEnrolled && fingerprint.isAuthAvailable();
            }
        } catch (Throwable e) {}
        
        return available;
    }
    
    public static void bindCallback(Fingerprint fingerprint) {
        if (fingerprint != null) {
            // Only success notifies the fingerprint listeners, but all three outcomes reach
            // AuthResultHandler.
            fingerprint.setCallback(new Fingerprint.Callback() { 
                @Override
                public void onAuthenticationSucceeded() {
                    FingerprintListenerManager.notifySucceeded();
                    AuthResultHandler.onAuthResult();
                }
                
                @Override
                public void onAuthenticationFailed() {
                    AuthResultHandler.onAuthResult();
                }
                
                @Override
                public void onAuthenticationError() {
                    AuthResultHandler.onAuthResult();
                }
            });
        }
    }

    /** Null when the device has no fingerprint service. */
    public static FingerprintManager getFingerprintManager(Context context) {
        android.hardware.fingerprint.FingerprintManager manager =
                context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        return manager == null ? null : new FingerprintManager(manager);
    }
}
