package magic;

import android.content.Context;

public final class FingerprintHelper {

    private FingerprintHelper() {
    }

    /** Null when the device has no fingerprint service. */
    public static FingerprintManager getFingerprintManager(Context context) {
        android.hardware.fingerprint.FingerprintManager manager =
                context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        return manager == null ? null : new FingerprintManager(manager);
    }
}
