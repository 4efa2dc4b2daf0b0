package magic;

public class ChargeConfig {

    /**
     * Whether this device can have the charging screen.
     */
    public static boolean isChargeEnabled() {
        return !DeviceCheck.isRestricted();
    }
}
