/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the ad styles callers name.
 */
package com.qihoo.msadsdk.config;

public enum ADStyle {
    STYLE_BANNER,
    STYLE_ICON
}
