/*
 * Stand-in for the news SDK (outside code that no registry serves): the outcome of a download,
 * code 1 with the saved file's path, or code -1 with the error text.
 */
package com.qihoo360.newssdk.net;

public class ResponseData {

    public final int mResponseCode;
    public final String mResultValue;

    public ResponseData(int responseCode, String resultValue) {
        mResponseCode = responseCode;
        mResultValue = resultValue;
    }
}
