package magic;

/**
 * Call state (a TelephonyManager.CALL_STATE_* value) and cell location changes, from
 * CellLocationMonitor.
 */
public interface RemoteListener {

    void onCallStateChanged(int state, String number);

    void onCellLocationChanged(String type, int lac, int cid);
}
