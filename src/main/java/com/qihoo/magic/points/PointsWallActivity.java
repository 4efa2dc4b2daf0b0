/*
 * Screen whose rows are the children of two containers. Each row is tagged with the key that
 * PointsManager and PointsConfig use for that task or exchange. A single click listener sends a
 * tap to exchange or complete, depending on the row's parent. A static Handler exists from
 * onCreate to onDestroy, and postMessage reaches it so that message 1024 redraws every row from
 * PointsManager's current state.
 */
package com.qihoo.magic.points;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.MainActivity;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow1;

import magic.BaseActivity;
import magic.CommonDialog;
import magic.ToastHelper;

/**
 * The points wall: the balance, the tasks that pay points and the exchanges that spend them, each row with its
 * state; refreshed on message 1024. The wall completes sign-in, sharing and rating itself; the other tasks are
 * paid where the app does them.
 */
public class PointsWallActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Set only while an instance is alive. While it is null, postMessage drops the message without
     * error.
     */
    private static Handler sHandler;

    private ViewGroup tasks;
    private ViewGroup exchanges;

    static void postMessage(int what) {
        postMessage(what, 0L);
    }

    /**
     * Pending messages with the same what are removed first, so a burst collapses into one
     * delivery. For example, three posts within the delay produce a single refresh.
     */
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
        tasks = findViewById(R.id.points_tasks);
        exchanges = findViewById(R.id.points_exchanges);
        for (ViewGroup rows : new ViewGroup[]{tasks, exchanges}) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).setOnClickListener(this);
            }
        }
        // Bound to the main looper, so handleMessage, and the view updates in refresh, run on the
        // UI thread.
        sHandler = new Handler(Looper.getMainLooper(), this);
        // Expired exchanges are reset before the first refresh, so their rows open in their
        // current state.
        PointsManager.resetExpiredExchanges();
        refresh();
        PointsManager.updateRedDot(false);
        MainActivity.postMessage(1001, 0L);
        // The sign-in dialog is offered only while sign-in is still open and PointsManager allows
        // it. The current time is stored under points_sign_dlg_time before the dialog is shown.
        if (PointsManager.getTaskState("signIn") == PointsTaskState.SOLID && PointsManager.shouldShowSignDialog()) {
            PointsPrefs.setLong("points_sign_dlg_time", System.currentTimeMillis());
            offerSignIn();
        }
    }

    @Override
    protected void onDestroy() {
        // Once this is cleared, postMessage no longer delivers anything.
        sHandler = null;
        super.onDestroy();
    }

    /**
     * Only what 1024 is consumed; other messages return false and go on to the Handler's own
     * handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1024) {
            refresh();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag();
        // Exchange rows always go to exchange, which checks the balance itself. Task rows act only
        // while SOLID, so taps on done or exchanged-but-unused tasks do nothing.
        if (v.getParent() == exchanges) {
            exchange(name);
        } else if (PointsManager.getTaskState(name) == PointsTaskState.SOLID) {
            complete(name);
        }
    }

    private void offerSignIn() {
        final CommonDialog dialog = new CommonDialog(this, R.string.points_task_sign_in, R.string.points_sign_in_offer);
        dialog.setOkText(R.string.points_task_sign_in);
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through the row click path with the row tagged signIn, so the SOLID
                // check runs again before the reward is paid.
                PointsWallActivity.this.onClick(tasks.findViewWithTag("signIn"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Completes the tasks that the wall itself offers; the others only show their state here. */
    private void complete(String task) {
        switch (task) {
            case "signIn":
                PointsManager.rewardSignIn(this, true);
                break;
            case "shareToAll":
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                // The share reward is paid right after the chooser starts; it does not wait for
                // the user to actually send anything.
                startActivity(Intent.createChooser(send, null));
                PointsManager.rewardShare();
                break;
            case "fiveStar":
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    PointsManager.rewardFiveStar();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Tasks the wall does not complete itself return here, before refresh, so nothing
                // is redrawn.
                return;
        }
        refresh();
    }

    private void exchange(String item) {
        // The balance is checked before the switch. An item that matches no case does nothing, and
        // this method does not redraw the rows itself.
        if (!PointsManager.hasEnoughPoints(item)) {
            ToastHelper.show(this, R.string.points_not_enough);
            return;
        }
        switch (item) {
            case "excCleanDead":
                PointsManager.exchangeCleanDead();
                break;
            case "excLuckyRemind":
                PointsManager.exchangeLuckyRemind();
                break;
            case "excChatBackup":
                PointsManager.exchangeChatBackup();
                break;
            case "excAdFree":
                PointsManager.exchangeAdFree();
                break;
        }
    }

    /** Shows the balance and each row's points, days and state. */
    private void refresh() {
        ((TextView) findViewById(R.id.points_total)).setText(
                getString(R.string.points_wall_total, PointsManager.getTotalPoints()));
        // Each task row's summary shows its reward from PointsConfig; the signIn row also shows
        // the current run of consecutive sign-in days.
        PointsConfig config = PointsConfig.getInstance();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            CommonListRow1 row = (CommonListRow1) tasks.getChildAt(i);
            String task = (String) row.getTag();
            row.setSummaryText(task.equals("signIn")
                    ? getString(R.string.points_sign_streak, config.get(task), PointsManager.getContinueSignDays())
                    : getString(R.string.points_task_points, config.get(task)));
            row.setStatusText(stateText(PointsManager.getTaskState(task)));
        }
        for (int i = 0; i < exchanges.getChildCount(); i++) {
            CommonListRow1 row = (CommonListRow1) exchanges.getChildAt(i);
            String item = (String) row.getTag();
            PointsTaskState state = PointsManager.getTaskState(item);
            int points = config.getExchangePoints(item);
            int days = config.getExchangeDays(item);
            // A SOLID exchange shows its price and duration; in any other state the summary also
            // shows the remaining days from PointsManager.
            row.setSummaryText(state == PointsTaskState.SOLID ? getString(R.string.points_exchange_price, points, days)
                    : getString(R.string.points_exchange_days_left, points, days, PointsManager.getRemainingDays(item)));
            row.setStatusText(stateText(state));
        }
    }

    private static int stateText(PointsTaskState state) {
        // GREY maps to done and STROKE to unused; SOLID falls through to the default, open.
        switch (state) {
            case GREY:
                return R.string.points_state_done;
            case STROKE:
                return R.string.points_state_unused;
            default:
                return R.string.points_state_open;
        }
    }
}
