/*
 * Provides a pattern-lock entry screen built on LockPatternView2, with cells typed as
 * LockPatternView.Cell: it inflates the psui_pattern_login2 layout, relays gesture events to a
 * TextChangeListener and shows shaking error tips. On a finished pattern, COMPARE passes the
 * encoded pattern on if it has at least 4 cells, and CREATE checks the length and compares it with
 * storedPattern. A Handler on this view runs message 0, which clears the pattern through
 * dismissPattern, and message 1, which ends a temporary tip. The fields savedText,
 * showingTemporaryText and pendingText hold a tip set during a temporary message until that
 * message ends.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import java.util.List;

import magic.DisplayUtils;
import magic.PatternUtils;

public class PatternLoginInputView2 extends FrameLayout implements Handler.Callback {
    private final Context context;
    protected TextChangeListener textChangeListener = null;
    /**
     * Pattern a CREATE-mode entry has to repeat; confirmPattern ignores entries while it is null.
     */
    protected List<LockPatternView.Cell> storedPattern = null;
    /**
     * Chooses the path taken in onPatternDetected; COMPARE by default.
     */
    protected InputMode mode = InputMode.COMPARE;
    private View tipView;
    private TextView tipInfoView;
    private TextView tipSummaryView;
    private LockPatternView2 patternView;
    private Animation shakeAnimation;
    /**
     * setDisplayMode paints the path with errorColor for WRONG and normalColor otherwise.
     */
    private static int normalColor = Color.parseColor("#8266fb");
    private static int errorColor = Color.parseColor("#e67136");

    /**
     * Tip text put back when a temporary message ends.
     */
    private String savedText;
    private String hintText;
    /**
     * Set by showTemporaryText and cleared by message 1 or restoreTipText; while true, setInitText
     * only stores into pendingText.
     */
    private boolean showingTemporaryText;
    /**
     * Tip waiting for the temporary message to end; null or empty means none.
     */
    private String pendingText;

    protected enum InputMode {
        CREATE,
        COMPARE,
    }

    /**
     * Runs handleMessage on the looper of the thread that builds the view: what 0 dismisses the
     * pattern and what 1 restores the tip.
     */
    private final Handler handler = new Handler(this);

    private final LockPatternView2.OnPatternListener patternListener = new LockPatternView2.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Each new gesture is drawn in the normal colour even if the previous path was WRONG.
            setDisplayMode(LockPatternView2.DisplayMode.CORRECT);
            if (textChangeListener != null) {
                textChangeListener.onPatternCorrect();
            }
        }

        @Override
        public void onPatternCleared() {
            // A cleared pattern returns to the normal colour and the listener is told through
            // onPatternCompleted.
            setDisplayMode(LockPatternView2.DisplayMode.CORRECT);
            if (textChangeListener != null) {
                textChangeListener.onPatternCompleted();
            }
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            // CREATE validates and confirms a new pattern, while COMPARE passes the entry to the
            // listener to judge.
            switch (mode) {
            case CREATE:
                validateNewPattern(pattern);
                break;
            case COMPARE:
                comparePattern(pattern);
                break;
            default:
                break;
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        // Only acts when a listener is set, and counts cells on patternView instead of the
        // argument. Example: with 2 cells the path turns WRONG, is cleared after 300 ms, message 0
        // at 400 ms dismisses it again and calls onPatternCompleted, the tip shakes and
        // onPatternEntered gets an empty string.
        private void comparePattern(List<LockPatternView.Cell> pattern) {

            String patternString = PatternUtils.patternToString(pattern);

            if (null != textChangeListener) {
                if (patternView.getPattern().size() >= 4) {
                    textChangeListener.onPatternEntered(patternString);
                } else {
                    setDisplayMode(LockPatternView2.DisplayMode.WRONG);
                    handler.sendEmptyMessageDelayed(0, 400);
                    patternView.clearPatternDelayed(300);
                    hintText = DisplayUtils.getString(context, R.string.psui_lock_link_4_point);
                    tipSummaryView.startAnimation(shakeAnimation);
                    textChangeListener.onPatternEntered("");
                }
            }
        }
    };

    public PatternLoginInputView2(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PatternLoginInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.psui_pattern_login2, this);

        tipView = findViewById(R.id.tip_view);

        tipInfoView = findViewById(R.id.tip_info);
        tipSummaryView = findViewById(R.id.tip_summary);

        patternView = findViewById(R.id.lock_pattern_view);

        // Reapplies the view's current pattern with its current display mode when both are
        // non-null.
        final LockPatternView2.DisplayMode displayMode = patternView
                .getDisplayMode();
        final List<LockPatternView.Cell> pattern = patternView.getPattern();
        if (pattern != null && displayMode != null) {
            patternView.setPattern(displayMode, pattern);
        }

        patternView.setOnPatternListener(patternListener);

        patternView.setDiameterFactor(0.05f);

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.psui_shake);
    }

    public List<LockPatternView.Cell> getLastPattern() {
        return storedPattern;
    }

    /**
     * Under 4 cells: a short toast, the WRONG colour and a clear after 300 ms. From 4 cells the
     * pattern moves on to confirmPattern.
     */
    protected void validateNewPattern(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {
            String message = DisplayUtils.getString(context, R.string.psui_lock_link_4_point);
            DisplayUtils.showToast(context, message, Toast.LENGTH_SHORT);

            setDisplayMode(LockPatternView2.DisplayMode.WRONG);
            patternView.clearPatternDelayed(300);
        } else {
            confirmPattern(pattern);
        }
    }

    protected void confirmPattern(List<LockPatternView.Cell> pattern) {
        // Without a stored pattern nothing happens: no callback and no toast.
        if (storedPattern != null) {
            String patternString = PatternUtils.patternToString(pattern);

            // Patterns match when their encoded strings are equal. A match goes to
            // onPatternEntered; a mismatch turns WRONG, clears after 300 ms and shows a long
            // toast.
            if (PatternUtils.patternToString(storedPattern).equals(patternString)) {
                if (null != textChangeListener) {
                    textChangeListener.onPatternEntered(patternString);
                }
            } else {
                setDisplayMode(LockPatternView2.DisplayMode.WRONG);
                patternView.clearPatternDelayed(300);
                DisplayUtils.showToastRes(context, R.string.psui_password_not_same, Toast.LENGTH_LONG);
            }
        }
    }

    public void setTipViewVisibility(int visibility) {
        // tip_view may be missing from the layout, leaving this null, so the call is skipped.
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    public String getEnteredPassword() {
        // Encodes the cells currently on the pattern view; the result reflects any clear that has
        // already run.
        return PatternUtils.patternToString(patternView.getPattern());
    }

    /**
     * Keeps message on screen for the shake duration plus 400 ms; a 500 ms shake gives 900 ms. The
     * previous tip is saved first so message 1 can restore it; over an earlier message the tip and
     * the text queued before it are kept.
     */
    public void showTemporaryText(String message) {
        // Colours the path as wrong and clears it 300 ms later, while the tip shakes.
        setDisplayMode(LockPatternView2.DisplayMode.WRONG);
        patternView.clearPatternDelayed(300);

        hintText = message;
        if (!showingTemporaryText) {
            savedText = tipSummaryView.getText().toString();
            pendingText = "";
        }
        tipSummaryView.setText(hintText);
        tipSummaryView.startAnimation(shakeAnimation);

        showingTemporaryText = true;

        // A message 1 queued by an earlier call stays queued, so the first timer to fire ends the
        // temporary state.
        handler.sendEmptyMessageDelayed(1, shakeAnimation.getDuration() + 400);
    }

    public void setPatternViewAspect(int aspect) {
        patternView.setAspect(aspect);
    }

    public void flashError(String text, boolean errorPassword) {
        // Marks the path wrong; message 0 after 400 ms dismisses it and notifies the listener.
        setDisplayMode(LockPatternView2.DisplayMode.WRONG);
        handler.sendEmptyMessageDelayed(0, 400);
    }

    public void setPwdInit(boolean isOnInit) {
        // Posts message 0 without delay, so the dismissal runs on a later looper pass, not within
        // this call.
        handler.sendEmptyMessage(0);
    }

    public void dismissPattern() {
        // Clears the view and then calls onPatternCompleted; message 0 is routed here.
        patternView.clearPattern();
        if (null != textChangeListener) {
            textChangeListener.onPatternCompleted();
        }
    }

    public void setShadowPattern(List<LockPatternView.Cell> pattern) {
        patternView.setShadowPattern(pattern);
    }

    public void setDisplayMode(LockPatternView2.DisplayMode mode) {
        if (mode == LockPatternView2.DisplayMode.WRONG) {
            patternView.setPathPaintColor(errorColor);
        } else {
            patternView.setPathPaintColor(normalColor);
        }
        patternView.setDisplayMode(mode);
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        patternView.setTactileFeedbackEnabled(tactileFeedbackEnabled);
    }

    public void setInitText(int resId) {
        // While a temporary message shows, the tip is held in pendingText and applied by message
        // 1; otherwise it becomes savedText and is displayed now.
        if(showingTemporaryText){
            pendingText = DisplayUtils.getString(context, resId);
        }else {
            savedText  = DisplayUtils.getString(context, resId);
            tipSummaryView.setText(savedText);
            pendingText = "";
        }

    }

    public void setInitText(String initText) {
        // Applies the same rule with a plain string; a null or empty queued text is skipped when
        // message 1 runs.
        if(showingTemporaryText){
            pendingText = initText;
        }else {
            pendingText = "";
            savedText = initText;
            tipSummaryView.setText(savedText);
        }
    }

    public void setInfoText(String text) {
        tipInfoView.setText(text);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dismissPattern();
                break;
            // The flag is reset before setInitText, so the queued tip is displayed rather than
            // queued again. Example: tip A, showTemporaryText(B), setInitText(C); message 1 shows
            // A, then C, and savedText ends as C.
            case 1:
                tipSummaryView.setText(savedText);
                showingTemporaryText = false;
                if(!TextUtils.isEmpty(pendingText)){
                    setInitText(pendingText);
                }
                break;
        }
        // Returning false makes Handler fall through to its own handleMessage, a no-op for a plain
        // Handler.
        return false;
    }

    public void setInStealthMode(boolean isStealth) {
        patternView.setInStealthMode(isStealth);
    }

    public void restoreTipText() {
        tipSummaryView.clearAnimation();
        // Drops any queued dismissal and tip restore so neither fires after this manual restore.
        handler.removeMessages(0);
        handler.removeMessages(1);
        // A tip queued during a temporary message replaces savedText and is shown at once.
        if(showingTemporaryText && !TextUtils.isEmpty(pendingText)){
            savedText = pendingText;
            pendingText = "";
        }
        tipSummaryView.setText(savedText);
        showingTemporaryText = false;
    }

    public void resetPattern() {
        // Delegates to the pattern view without telling the listener, unlike dismissPattern.
        patternView.resetPattern();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * onPatternCorrect fires when a gesture begins, and onPatternEntered receives the encoded
     * pattern or an empty string for a short COMPARE entry. onPatternCompleted follows every clear
     * or dismissal.
     */
    public interface TextChangeListener {
        void onPatternCorrect();

        void onPatternEntered(String pattern);

        void onPatternCompleted();
    }
}
