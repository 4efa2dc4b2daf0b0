/*
 * Stand-in for the news SDK (outside code that no registry serves): told whether a news view got
 * items to show.
 */
package com.qihoo360.newssdk.export;

public interface AdStatusListener {

    void onDataLoad();

    void onDataLoadFailed();

    void onAdRemoved();
}
