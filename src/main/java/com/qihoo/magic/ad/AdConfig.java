/*
 * Reads the ad switch from the cloud config on each call.
 */
package com.qihoo.magic.ad;

import magic.CloudConfig;

public class AdConfig {

    public static boolean isAdEnabled() {
        return CloudConfig.getInstance().isAdEnabled();
    }
}
