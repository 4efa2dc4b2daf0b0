package magic;

/**
 * Receives BatteryMonitor's events; override those needed.
 */
public class BatteryListener {

    public void onBatteryChanged(BatteryData data) {
    }

    public void onPowerConnected() {
    }

    public void onPowerDisconnected() {
    }
}
