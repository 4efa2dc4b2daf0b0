/*
 * Stand-in for an outside app-protection SDK that no registry serves: whether its protection is on, which
 * it never is here.
 */
package com.shield;

import android.content.Context;

public final class a {

    public static boolean a(Context context) {
        return false;
    }
}
