/*
 * Whether an ad may be shown: the cloud config's ad switch.
 */
package com.qihoo.magic.ad;

import magic.CloudConfig;

public class AdPolicy {

    public static boolean canShowAd() {
        return CloudConfig.getInstance().isAdEnabled();
    }
}
