/*
 * Stand-in for an outside app-protection SDK that no registry serves. It protects nothing.
 */
package com.shield;

import android.content.Context;

public final class ShieldEntry {

    public static void appEntry(Context context, ClassLoader classLoader) {
    }
}
