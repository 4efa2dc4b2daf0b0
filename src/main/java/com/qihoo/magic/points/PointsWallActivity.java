package com.qihoo.magic.points;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.MainActivity;

import magic.BaseActivity;
import magic.ToastHelper;

/**
 * The points wall: shows the balance, refreshed on message 1024, and exchanges points for ad-free days.
 */
public class PointsWallActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static Handler sHandler;

    static void postMessage(int what) {
        postMessage(what, 0L);
    }

    static void postMessage(int what, long delayMillis) {
        Handler handler = sHandler;
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_wall);
        findViewById(R.id.points_exchange_ad_free).setOnClickListener(this);
        sHandler = new Handler(Looper.getMainLooper(), this);
        showTotal();
        PointsManager.updateRedDot(false);
        MainActivity.postMessage(1001, 0L);
    }

    @Override
    protected void onDestroy() {
        sHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1024) {
            showTotal();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (PointsManager.hasEnoughPoints("excAdFree")) {
            PointsManager.exchangeAdFree();
        } else {
            ToastHelper.show(this, R.string.points_not_enough);
        }
    }

    private void showTotal() {
        ((TextView) findViewById(R.id.points_total)).setText(
                getString(R.string.points_wall_total, PointsManager.getTotalPoints()));
    }
}
