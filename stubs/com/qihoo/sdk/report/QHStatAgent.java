/*
 * Stand-in for an outside statistics SDK that no registry serves. It reports nothing.
 */
package com.qihoo.sdk.report;

import android.content.Context;

public final class QHStatAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
