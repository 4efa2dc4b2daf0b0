/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the ad sources callers name.
 */
package com.qihoo.msadsdk.comm.source;

public enum MSSource {
    GDT_NATIVE
}
