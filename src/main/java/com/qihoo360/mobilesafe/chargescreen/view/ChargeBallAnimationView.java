/*
 * Inflates the battery ball layout and refreshes it on each battery-changed broadcast while
 * attached. refresh sets the level text, then starts the drop and belt animations when charging
 * begins and stops them when it is not charging. The animating flag keeps repeated broadcasts
 * during a charge from restarting animations that are already running.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import magic.BatteryUtils;
import magic.ReceiverHelper;

/**
 * The charging ball: the battery level inside rings that turn, with particles around them, while
 * charging.
 */
public class ChargeBallAnimationView extends FrameLayout {

    private ChargeDropAnimationView dropView;
    private ParticleBeltView beltView;
    private TextView levelText;
    private boolean animating = false;

    public ChargeBallAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.charge_ball_view_layout, this);
        dropView = findViewById(R.id.charge_ball_drop_id);
        beltView = findViewById(R.id.charge_ball_belt_id);
        levelText = findViewById(R.id.charge_ball_level_id);
        // The first refresh runs in the constructor, before the receiver is registered, so the
        // level and animations are shown at once.
        refresh();
    }

    public void refresh() {
        Context context = DockerApplication.getAppContext();
        levelText.setText(getResources().getString(R.string.charge_ball_level, BatteryUtils.getLevel(context)));
        boolean charging = BatteryUtils.isCharging(context);
        // The stop branch runs on every broadcast while not charging. The start branch runs once
        // per charge, because animating is true after it.
        if (!charging) {
            dropView.hide();
            beltView.stop();
        } else if (!animating) {
            dropView.show();
            dropView.startAnimation();
            beltView.start();
        }
        animating = charging;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered only while attached, and ReceiverHelper.unregister drops it
        // in onDetachedFromWindow.
        ReceiverHelper.register(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReceiverHelper.unregister(batteryReceiver);
        dropView.stopAnimation();
        beltView.stop();
        // Reset so that, after the view is attached again, the next refresh while charging
        // restarts the animations.
        animating = false;
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };
}
