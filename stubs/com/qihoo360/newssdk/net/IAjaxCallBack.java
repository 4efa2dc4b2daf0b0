/*
 * Stand-in for the news SDK (outside code that no registry serves): the callback of a download,
 * in the SDK's binder form.
 */
package com.qihoo360.newssdk.net;

import android.os.Binder;
import android.os.IInterface;

public interface IAjaxCallBack extends IInterface {

    void onStart(String url);

    void onError(String url, ResponseData resultData);

    void onResult(String url, ResponseData resultData);

    void onProgress(String url, long length, long size);

    /** Least time in ms between two onProgress calls. */
    int getRate();

    boolean isProgress();

    abstract class Stub extends Binder implements IAjaxCallBack {
    }
}
