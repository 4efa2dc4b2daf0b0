package magic;

/**
 * Call state (type: a TelephonyManager.CALL_STATE_* value) and cell location changes, from
 * CellLocationMonitor.
 */
public interface RemoteListener {

    void onRemoteCommand(int type, String message);

    void onRemoteEvent(String action, int value1, int value2);
}
