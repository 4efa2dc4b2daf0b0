package com.qihoo.magic.databases;

import android.net.Uri;

/**
 * The app's own data, served by {@link MagicProvider}.
 */
public final class MagicContract {
    public static final String AUTHORITY = "com.doubleopen.cjskms.magic";

    private MagicContract() {
    }

    /**
     * One row per app: {@code package_name} and {@code private_shortcut} (1 = shown in the private
     * shortcut folder).
     */
    public static final class Apps {
        public static final String TABLE = "apps";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        private Apps() {
        }
    }
}
