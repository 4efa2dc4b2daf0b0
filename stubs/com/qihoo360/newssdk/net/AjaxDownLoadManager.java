/*
 * Stand-in for the news SDK's download manager (outside code that no registry serves): fetches a
 * URL into a file on a worker thread and reports to the callback on the main thread.
 */
package com.qihoo360.newssdk.net;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

public class AjaxDownLoadManager {

    private static final AjaxDownLoadManager INSTANCE = new AjaxDownLoadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AjaxDownLoadManager getInstance() {
        return INSTANCE;
    }

    /** With overwrite false, a file already at path is handed back without a download. */
    public void downLoad(final String url, final String path, final boolean overwrite, final IAjaxCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart(url);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    if (overwrite || !file.exists()) {
                        fetch(url, file, callBack);
                    }
                    post(url, new ResponseData(1, path), callBack, true);
                } catch (Exception e) {
                    file.delete();
                    post(url, new ResponseData(-1, String.valueOf(e)), callBack, false);
                }
            }
        }).start();
    }

    private void fetch(final String url, File file, final IAjaxCallBack callBack) throws Exception {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        final long length = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long size = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                size += n;
                long now = SystemClock.uptimeMillis();
                if (callBack.isProgress() && now - lastReport >= callBack.getRate()) {
                    lastReport = now;
                    final long done = size;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(url, length, done);
                        }
                    });
                }
            }
        }
    }

    private void post(final String url, final ResponseData data, final IAjaxCallBack callBack, final boolean ok) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onResult(url, data);
                } else {
                    callBack.onError(url, data);
                }
            }
        });
    }
}
