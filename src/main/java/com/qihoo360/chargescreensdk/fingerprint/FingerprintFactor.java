/*
 * Builds a Fingerprint for the context. Below API 23, where the fingerprint service does not
 * exist, the manager is null, so callers always get an object whose queries then answer false.
 */
package com.qihoo360.chargescreensdk.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintFactor {

    public static Fingerprint getFingerprint(Context context) {
        FingerprintManager manager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        return new Fingerprint(manager);
    }
}
