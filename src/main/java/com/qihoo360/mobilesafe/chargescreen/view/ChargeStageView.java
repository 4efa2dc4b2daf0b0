/*
 * While charging, shows which of three charge stages applies to the battery level: fast below 80,
 * smooth from 80 to 94, and trickle from 95 to 100. The active stage's icon and text are
 * highlighted green and the others white. Like the power usage view, it is refreshed at
 * construction and by battery broadcasts while attached, and it acts only when the charging flag
 * or level changes. When charging stops it hides and forgets the stage. The forceHide flag can
 * keep showStage from making it visible.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import magic.BatteryUtils;
import magic.ReceiverHelper;

public class ChargeStageView extends RelativeLayout {

    private ImageView fastIcon;
    private ImageView smoothIcon;
    private ImageView trickleIcon;
    private TextView fastText;
    private TextView smoothText;
    private TextView trickleText;
    private boolean charging = false;
    private int level = 0;
    /**
     * Stage 0 is the start value and -1 means not charging. Neither matches a level range, so the
     * next charging level always draws a stage.
     */
    private int stage = 0;
    private boolean forceHide = false;

    public ChargeStageView(Context context) {
        super(context);
        init(context);
    }

    public ChargeStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.charge_stage_view_layout, this);

        fastIcon = findViewById(R.id.fast_charge_id);
        smoothIcon = findViewById(R.id.smooth_charge_id);
        trickleIcon = findViewById(R.id.trickle_charge_id);

        fastText = findViewById(R.id.fast_charge_text_id);
        smoothText = findViewById(R.id.smooth_charge_text_id);
        trickleText = findViewById(R.id.trickle_charge_text_id);

        refresh();
    }

    public void refresh() {
        int level = BatteryUtils.getLevel(DockerApplication.getAppContext());
        boolean isCharging = BatteryUtils.isCharging(DockerApplication.getAppContext());
        updateStatus(isCharging, level);
    }

    public void updateStatus(boolean charging, int level) {
        // If both the flag and the level are unchanged, nothing is redrawn.
        if (charging != this.charging || level != this.level) {
            this.charging = charging;
            this.level = level;
            if (charging) {
                showStage(level);
            } else {
                hideStage(level);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ReceiverHelper.register(batteryReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReceiverHelper.unregister(batteryReceiver);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = BatteryUtils.getLevel(context);
                boolean charging = BatteryUtils.isCharging(context);
                updateStatus(charging, level);
            }
        }
    };

    private void showStage(int level) {
        // A level of 0, or one above 100, matches no branch while charging. The stage stays as it
        // was, and only the visibility call below runs.
        if (level > 0 && level < 80) {
            // 快充
            if (stage != 1) {
                stage = 1;
                showFastStage();
            } else {
                // Returning here skips the visibility call. A view the keyguard made invisible for
                // an ad stays hidden while the level moves within the same stage.
                return;
            }
        } else if (level >= 80 && level < 95) {
            // 平稳
            if (stage != 2) {
                stage = 2;
                showSmoothStage();
            } else {
                return;
            }
        } else if (level >= 95 && level <= 100) {
            // 涓流
            if (stage != 3) {
                stage = 3;
                showTrickleStage();
            } else {
                return;
            }
        }
        // forceHide only blocks making the view visible. It never hides a view that is already
        // showing.
        if (!forceHide)
        setVisibility(View.VISIBLE);
    }

    private void hideStage(int level) {
        // Setting -1 makes the next charging update redraw a stage, even at a level in the stage
        // shown before.
        stage = -1;
        setVisibility(View.INVISIBLE);
    }

    public void setForceHide(boolean forceHide) {
        this.forceHide = forceHide;
    }

    /**
     * Highlights fast in green and dims smooth and trickle to white. The other two show methods
     * follow the same pattern for their own stage.
     */
    private void showFastStage() {
        fastIcon.setImageResource(R.drawable.charge_in_fast);
        smoothIcon.setImageResource(R.drawable.charge_out_smooth);
        trickleIcon.setImageResource(R.drawable.charge_out_trickle);

        fastText.setTextColor(getResources().getColor(R.color.charge_text_green));
        smoothText.setTextColor(getResources().getColor(R.color.charge_text_white));
        trickleText.setTextColor(getResources().getColor(R.color.charge_text_white));
    }

    private void showSmoothStage() {
        fastIcon.setImageResource(R.drawable.charge_out_fast);
        smoothIcon.setImageResource(R.drawable.charge_in_smooth);
        trickleIcon.setImageResource(R.drawable.charge_out_trickle);

        fastText.setTextColor(getResources().getColor(R.color.charge_text_white));
        smoothText.setTextColor(getResources().getColor(R.color.charge_text_green));
        trickleText.setTextColor(getResources().getColor(R.color.charge_text_white));
    }

    private void showTrickleStage() {
        fastIcon.setImageResource(R.drawable.charge_out_fast);
        smoothIcon.setImageResource(R.drawable.charge_out_smooth);
        trickleIcon.setImageResource(R.drawable.charge_in_trickle);

        fastText.setTextColor(getResources().getColor(R.color.charge_text_white));
        smoothText.setTextColor(getResources().getColor(R.color.charge_text_white));
        trickleText.setTextColor(getResources().getColor(R.color.charge_text_green));
    }

}
