/*
 * Shows the current time, month and day on the charging lock screen and keeps them current while
 * the view is attached. Construction inflates the child layout, gives the time text a thin font
 * and fills in all three fields once. Attaching refreshes the text and registers a receiver for
 * minute ticks, clock changes and time-zone changes, each of which calls updateTime. Detaching
 * unregisters that receiver through the same stored context.
 */
package com.qihoo360.mobilesafe.chargescreen.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import magic.DateTextUtils;
import magic.TypefaceUtils;

/**
 * 充电屏锁屏天气、时间控件
 */

public class ScreenWeatherAndTimeWidget extends RelativeLayout {
    private static final String TAG = ScreenWeatherAndTimeWidget.class.getName();

    /**
     * Kept from construction so that attach and detach register and unregister against the same
     * context.
     */
    private Context context;

    private TimeTickReceiver timeReceiver;

    private TextView timeText;
    private TextView monthText;
    private TextView dayText;

    /**
     * Uses 24-hour hours and minutes, so 9:05 PM shows as "21:05"; the locale is fixed when the
     * view is built.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ScreenWeatherAndTimeWidget(Context context) {
        this(context, null);
    }

    public ScreenWeatherAndTimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenWeatherAndTimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onLayoutInflated();
    }

    private void init(Context context) {
        // Must run before the typeface and updateTime steps, which use the text views it assigns.
        inflateViews(context);

        this.context = context;

        // Only the time text gets this font; month and day keep the layout's font, and a null
        // result leaves the time text unchanged.
        Typeface typeFace = TypefaceUtils.getTypeface(context, "fonts/Roboto-Thin.ttf");
        if (typeFace != null) {
            timeText.setTypeface(typeFace);
        }

        // Fills the fields right away so the view is not blank before it is attached.
        updateTime();
    }

    @SuppressLint("InflateParams")
    private void inflateViews(Context context) {
        // With a null parent the root element's layout_ attributes from XML are dropped, and
        // addView then gives it this RelativeLayout's default params.
        View root = LayoutInflater.from(context).inflate(R.layout.screen_weather_and_time_layout, null);
        timeText = root.findViewById(R.id.screen_weather_and_time_tv_time);
        monthText = root.findViewById(R.id.screen_weather_and_time_tv_month);
        dayText = root.findViewById(R.id.screen_weather_and_time_tv_day);

        addView(root);
    }

    public void onLayoutInflated() {
        // 无需额外处理
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
     * code, so it is registered here rather than in a manifest.
     */
    private void registerTimeReceiver(Context context) {
        timeReceiver = new TimeTickReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(timeReceiver, filter);
    }

    public void unregisterTimeReceiver(Context context) {
        if (timeReceiver != null) {
            try {
                // Any exception here, such as one for a receiver that is not registered, is caught
                // and ignored.
                context.unregisterReceiver(timeReceiver);
            } catch (Exception e) {
                
            }
        }
    }

    /**
     * Runs on the main thread: the constructor calls it, and the receiver is registered without a
     * Handler, so its callbacks also arrive there.
     */
    public void updateTime() {
        String timeString;

        Date currentTime = new Date(System.currentTimeMillis());
        
        timeString = timeFormat.format(currentTime);  

        timeText.setText(timeString);
        monthText.setText(DateTextUtils.getMonthText());
        dayText.setText(DateTextUtils.getDayText());
    }

    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, and each one just redraws the text; any
            // other action does nothing.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                updateTime();
            } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                updateTime();
            }
            
        }
        
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes text that may have gone stale while detached, since no broadcasts were
        // received then.
        updateTime();
        registerTimeReceiver(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        unregisterTimeReceiver(context);
    }
}
