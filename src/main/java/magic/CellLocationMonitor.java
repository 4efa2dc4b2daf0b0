/*
 * Tracks the phone's serving cell and call state through two TelephonyManager listeners, and
 * relays changes to CellListenerManager. parseCellLocation turns a GSM or CDMA CellLocation into a
 * CellInfo, or null when the location is not usable. It is shared by the live listener and the
 * on-demand getCellInfo. The last reported type, lac and cid are kept statically, so only real
 * cell changes are forwarded. isInCall works on its own with any context.
 */
package magic;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

public class CellLocationMonitor {

    private static final String tag = CellLocationMonitor.class.getSimpleName();
    private static Context appContext;
    
    /**
     * The sentinels "" and -1 never match a parsed location, because parseCellLocation rejects -1
     * and empty types, so the first valid location is always reported.
     */
    private static String lastCellType = "";
    private static int lastLac = -1;
    private static int lastCid = -1;
        
    private static TelephonyManager telephonyManager;
    private static TelephonyListener cellListener;
    private static TelephonyListener callStateListener;

    /**
     * appContext is assigned last, inside the try, so if any step throws, the next init call tries
     * the whole setup again.
     */
    public static void init(Context context) {
        
        if (appContext == null) {
            try {
                Context applicationContext = context.getApplicationContext();
                telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
                cellListener = new TelephonyListener();
                callStateListener = new TelephonyListener();
                // Two instances of the same listener class are registered, one per event kind, so
                // each instance only receives the callbacks it was registered for.
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                appContext = applicationContext;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * Stops the TelephonyManager listeners; telephonyManager stays set, so getCellInfo keeps
     * working.
     */
    public static void release() {
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_NONE);
        }
        // Clearing appContext lets a later init register fresh listeners; the last reported cell
        // stays cached, so an unchanged cell is not re-sent after re-init.
        appContext = null;
        CellListenerManager.clear();
    }
    
    public static void addListener(RemoteListener listener) {
        CellListenerManager.addListener(listener);
    }
    
    /**
     * Returns null when there is no manager, when the current location does not parse, or on any
     * exception, such as a missing location permission.
     */
    public static CellInfo getCellInfo() {
        try {
            if (telephonyManager != null) {
                CellInfo info = parseCellLocation(telephonyManager.getCellLocation());
                if (info != null) {
                    info.callState = telephonyManager.getCallState();
                    return info;
                }
            }
        } catch (Throwable e) {}
        return null;
    }
    
    /**
     * Uses its own TelephonyManager from the given context, so it works without init. Offhook or
     * ringing counts as in a call; idle or any failure gives false.
     */
    public static boolean isInCall(Context context) {
        boolean inCall = false;
        
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = tm.getCallState();
            tm.getNetworkType();
            
            if (callState == TelephonyManager.CALL_STATE_OFFHOOK
                    || callState == TelephonyManager.CALL_STATE_RINGING) {
                inCall = true;
            }
        } catch (Throwable e) {}
    
        return inCall;
    }
    
    /**
     * For CDMA, the network id is stored as lac and the base station id as cid. Any other location
     * type, including null, leaves cellType empty. A GSM location with unknown lac or cid (-1) is
     * also rejected, so the method returns null in these cases.
     */
    public static CellInfo parseCellLocation(CellLocation location) {
        try {
            String cellType = "";
            int lac = -1;
            int cid = -1;
            
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                lac = gsmCellLocation.getLac();
                cid = gsmCellLocation.getCid();
                int psc = gsmCellLocation.getPsc();
                
                cellType = "gsm";
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                lac = cdmaCellLocation.getNetworkId();
                cid = cdmaCellLocation.getBaseStationId();
                int baseLat = cdmaCellLocation.getBaseStationLatitude();
                int baseLong = cdmaCellLocation.getBaseStationLongitude();
                
                cellType = "cdma";
            }
            
            if (!TextUtils.isEmpty(cellType) 
                    && lac != -1 && cid != -1) {
                CellInfo info = new CellInfo();
                info.type = cellType;
                info.lac = lac;
                info.cid = cid;
                return info;
            }
            
        } catch (Throwable e) {}
        return null;
    }

    private static class TelephonyListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Only the three documented call states are forwarded; incomingNumber is passed
            // through unchanged.
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE://挂断
                CellListenerManager.notifyCallState(TelephonyManager.CALL_STATE_IDLE, incomingNumber);
                break;
                
            case TelephonyManager.CALL_STATE_OFFHOOK://接听
                CellListenerManager.notifyCallState(TelephonyManager.CALL_STATE_OFFHOOK, incomingNumber);
                break;
                
            case TelephonyManager.CALL_STATE_RINGING://响铃
                CellListenerManager.notifyCallState(TelephonyManager.CALL_STATE_RINGING, incomingNumber);
                break;
            }
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            // Unusable locations are dropped here, so they neither notify listeners nor overwrite
            // the last reported cell.
            CellInfo info = parseCellLocation(location);
            if (info != null) {
                // Listeners are notified when the type, lac or cid differs from the last reported
                // location; the same location is not reported again.
                if (!info.type.equals(lastCellType)
                        || lastLac != info.lac
                        || lastCid != info.cid) {
                    LogUtil.d(tag, "onCellLocationChanged --> true");
                    lastCellType = info.type;
                    lastLac = info.lac;
                    lastCid = info.cid;
                    
                    CellListenerManager.notifyCellLocation(lastCellType, lastLac, lastCid);
                } else {
                    LogUtil.d(tag, "onCellLocationChanged --> false");
                }
            }
        }
        
    }
}
