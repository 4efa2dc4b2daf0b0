package magic;

/**
 * Whether the fingerprint unlock of the charging screen can be used on this device.
 */
public class FeatureChecker {

    public static boolean isEnabled() {
        return FingerprintHelper.isFingerprintAvailable();
    }
}
