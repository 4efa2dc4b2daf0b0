/*
 * Gives cell information from a stored string, falling back to live data from CellLocationMonitor.
 * cache writes through CellInfoWriter and then updates the pending flag depending on whether
 * CellInfoStore reports ready. Each getter returns the stored string when it is non-empty,
 * otherwise the matching field of the current CellInfo, and null on any exception.
 */
package magic;

import android.text.TextUtils;

public class CellInfoCache {

    private static final String tag = CellInfoCache.class.getSimpleName();
    private static boolean pending = false;

    public static String getCachedInfo() {
    	return CellInfoStore.getInfo();
    }
    
    /**
     * All failures are swallowed, so a write error leaves pending unchanged and nothing is
     * reported to the caller.
     */
    public static void cache(String info) {
        try {
        	CellInfoWriter.write(info);
        	getCachedInfo();
            clearPending();
        } catch (Throwable e) {}
    }
    
    private static void clearPending() {
        try {
            if (CellInfoStore.isReady()) {
                pending = false;
            }
        } catch (Throwable e) {}
    }
    
    /**
     * Returns null when the stored string is empty and no live cell info can be parsed, for
     * example before CellLocationMonitor.init has set its telephony manager.
     */
    public static String getLac() {
        String lac = null;
        try {
            lac = getCachedInfo();
            if (TextUtils.isEmpty(lac)) {
                CellInfo cellInfo = CellLocationMonitor.getCellInfo();
                if (cellInfo != null) {
                    lac = String.valueOf(cellInfo.lac);
                }
            }
        } catch (Throwable e) {
            lac = null;
        }
        return lac;
    }
    
    /**
     * Uses the same cache-then-live fallback as getLac, but reads cid from the live info.
     */
    public static String getCid() {
        String cid = null;
        try {
            cid = getCachedInfo();
            if (TextUtils.isEmpty(cid)) {
                CellInfo cellInfo = CellLocationMonitor.getCellInfo();
                if (cellInfo != null) {
                    cid = String.valueOf(cellInfo.cid);
                }
            }
        } catch (Throwable e) {
            cid = null;
        }
        return cid;
    }
    
    /**
     * Uses the same fallback again, with the live value being the "gsm" or "cdma" type string.
     */
    public static String getNetworkType() {
        String networkType = null;
        try {
            networkType = getCachedInfo();
            if (TextUtils.isEmpty(networkType)) {
                CellInfo cellInfo = CellLocationMonitor.getCellInfo();
                if (cellInfo != null) {
                    networkType = String.valueOf(cellInfo.type);
                }
            }
        } catch (Throwable e) {
            networkType = null;
        }
        return networkType;
    }
}
