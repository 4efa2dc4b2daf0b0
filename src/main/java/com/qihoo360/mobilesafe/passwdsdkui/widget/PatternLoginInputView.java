/*
 * Hosts a pattern-lock entry screen: it inflates a layout with a tip area and a LockPatternView,
 * turns the view's gesture events into TextChangeListener callbacks and shows short error tips. A
 * finished pattern takes the path set by mode: COMPARE hands the encoded pattern to the listener
 * once it has at least 4 cells, and CREATE checks the length and then matches the pattern against
 * storedPattern. A Handler on this view runs delayed message 0, which clears the pattern, and
 * message 1, which ends a temporary tip. The fields savedText, showingTemporaryText and
 * pendingText let a tip set during a temporary message wait until that message ends.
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

public class PatternLoginInputView extends FrameLayout implements Handler.Callback {
    private final Context context;
    protected TextChangeListener textChangeListener = null;
    /**
     * Pattern that a CREATE-mode entry must repeat; while it is null confirmPattern ignores the
     * entry, and getLastPattern returns it as is.
     */
    protected List<LockPatternView.Cell> storedPattern = null;
    /**
     * Decides the path in onPatternDetected; it stays COMPARE unless a subclass or same-package
     * code changes it.
     */
    protected InputMode mode = InputMode.COMPARE;
    private View tipView;
    private TextView tipInfoView;
    private TextView tipSummaryView;
    private LockPatternView patternView;
    private Animation shakeAnimation;
    /**
     * Path paint colours: setDisplayMode uses errorColor for WRONG and normalColor for every other
     * mode.
     */
    private static int normalColor = Color.parseColor("#8266fb");
    private static int errorColor = Color.parseColor("#e67136");

    /**
     * Lasting tip text that message 1 and restoreTipText put back after a temporary message.
     */
    private String savedText;
    private String hintText;
    /**
     * True from showTemporaryText until message 1 or restoreTipText runs; while it is set,
     * setInitText only queues into pendingText.
     */
    private boolean showingTemporaryText;
    /**
     * Tip queued while a temporary message is showing; null or empty means nothing is queued.
     */
    private String pendingText;

    protected enum InputMode {
        CREATE,
        COMPARE,
    }

    /**
     * Built with this view as its callback on the looper of the thread that constructs the view,
     * so handleMessage runs there: what 0 resets the pattern and what 1 restores the tip.
     */
    private final Handler handler = new Handler(this);

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // A new gesture starts in the normal colour, so a WRONG path from the last attempt is
            // not carried into the next one.
            setDisplayMode(LockPatternView.DisplayMode.CORRECT);
            if (textChangeListener != null) {
                textChangeListener.onPatternCorrect();
            }
        }

        @Override
        public void onPatternCleared() {
            // Any clear, whether by the user or a delayed clear, also drops the error colour and
            // tells the listener through onPatternCompleted.
            setDisplayMode(LockPatternView.DisplayMode.CORRECT);
            if (textChangeListener != null) {
                textChangeListener.onPatternCompleted();
            }
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            // CREATE validates and confirms a new pattern, while COMPARE only reports the entry so
            // the listener can check it.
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

        // Does nothing without a listener, and reads the cell count from patternView rather than
        // the argument. Example: 3 cells give the WRONG colour, a clear after 300 ms, message 0
        // after 400 ms (clear and onPatternCompleted), a shake of the summary and
        // onPatternEntered(""), so the listener sees a rejected entry; 4 or more cells pass the
        // encoded string.
        private void comparePattern(List<LockPatternView.Cell> pattern) {

            String patternString = PatternUtils.patternToString(pattern);

            if (null != textChangeListener) {
                if (patternView.getPattern().size() >= 4) {
                    textChangeListener.onPatternEntered(patternString);
                } else {
                    setDisplayMode(LockPatternView.DisplayMode.WRONG);
                    handler.sendEmptyMessageDelayed(0, 400);
                    patternView.clearPatternDelayed(300);
                    hintText = DisplayUtils.getString(context, R.string.psui_lock_link_4_point);
                    tipSummaryView.startAnimation(shakeAnimation);
                    textChangeListener.onPatternEntered("");
                }
            }
        }
    };

    public PatternLoginInputView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PatternLoginInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.psui_pattern_login, this);

        tipView = findViewById(R.id.tip_view);

        tipInfoView = findViewById(R.id.tip_info);
        tipSummaryView = findViewById(R.id.tip_summary);

        patternView = findViewById(R.id.lock_pattern_view);

        // Feeds the view's own current pattern and display mode back to it, but only when both are
        // non-null.
        final LockPatternView.DisplayMode displayMode = patternView
                .getDisplayMode();
        final List<LockPatternView.Cell> pattern = patternView.getPattern();
        if (pattern != null && displayMode != null) {
            patternView.setPattern(displayMode, pattern);
        }

        patternView.setOnPatternListener(patternListener);

        patternView.setDiameterFactor(0.05f);

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.psui_shake);
    }

    /**
     * Returns storedPattern itself, which is null until something sets it.
     */
    public List<LockPatternView.Cell> getLastPattern() {
        return storedPattern;
    }

    protected void validateNewPattern(List<LockPatternView.Cell> pattern) {
        // Patterns under 4 cells are refused with a short toast, the WRONG colour and a clear
        // after 300 ms; 4 or more cells go on to confirmPattern.
        if (pattern.size() < 4) {
            String message = DisplayUtils.getString(context, R.string.psui_lock_link_4_point);
            DisplayUtils.showToast(context, message, Toast.LENGTH_SHORT);

            setDisplayMode(LockPatternView.DisplayMode.WRONG);
            patternView.clearPatternDelayed(300);
        } else {
            confirmPattern(pattern);
        }
    }

    protected void confirmPattern(List<LockPatternView.Cell> pattern) {
        // With no stored pattern the entry is dropped silently: no callback and no error.
        if (storedPattern != null) {
            String patternString = PatternUtils.patternToString(pattern);

            // Both sides are compared as encoded strings. A match reports the string; a mismatch
            // shows WRONG, clears after 300 ms and shows a long toast.
            if (PatternUtils.patternToString(storedPattern).equals(patternString)) {
                if (null != textChangeListener) {
                    textChangeListener.onPatternEntered(patternString);
                }
            } else {
                setDisplayMode(LockPatternView.DisplayMode.WRONG);
                patternView.clearPatternDelayed(300);
                DisplayUtils.showToastRes(context, R.string.psui_password_not_same, Toast.LENGTH_LONG);
            }
        }
    }

    private void setTipViewVisibility(int visibility) {
        // findViewById leaves this null when the layout has no tip_view, so the call is skipped.
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    public String getEnteredPassword() {
        // Encodes whatever the pattern view holds at this moment, which may be empty after a
        // clear.
        return PatternUtils.patternToString(patternView.getPattern());
    }

    /**
     * Shows message for the shake duration plus 400 ms; for example, a 500 ms shake keeps it for
     * 900 ms. Then message 1 puts savedText back. The current tip is captured before it is
     * replaced so it can be restored; a message shown over an earlier one keeps the tip and the
     * text queued before it.
     */
    public void showTemporaryText(String message) {
        // The pattern takes the error colour and is cleared 300 ms later, while the tip shakes.
        setDisplayMode(LockPatternView.DisplayMode.WRONG);
        patternView.clearPatternDelayed(300);

        hintText = message;
        if (!showingTemporaryText) {
            savedText = tipSummaryView.getText().toString();
            pendingText = "";
        }
        tipSummaryView.setText(hintText);
        tipSummaryView.startAnimation(shakeAnimation);

        showingTemporaryText = true;

        // An earlier queued message 1 is not removed, so with two messages the first timer to fire
        // ends the temporary state and the later one sets savedText again.
        handler.sendEmptyMessageDelayed(1, shakeAnimation.getDuration() + 400);
    }

    public void setPatternViewAspect(int aspect) {
        patternView.setAspect(aspect);
    }

    public void flashError(String text, boolean errorPassword) {
        // Colours the path as wrong; message 0 then clears it after 400 ms and calls
        // onPatternCompleted.
        setDisplayMode(LockPatternView.DisplayMode.WRONG);
        handler.sendEmptyMessageDelayed(0, 400);
    }

    public void setPwdInit(boolean isOnInit) {
        // Queues message 0 with no delay, so the reset runs on a later pass of the looper rather
        // than inside this call.
        handler.sendEmptyMessage(0);
    }

    public void resetPattern() {
        // Clears the view and then notifies the listener; message 0 lands here.
        patternView.clearPattern();
        if (null != textChangeListener) {
            textChangeListener.onPatternCompleted();
        }
    }

    public void setShadowPattern(List<LockPatternView.Cell> pattern) {
        patternView.setShadowPattern(pattern);
    }

    public void dismissPattern() {
        patternView.dismissPattern();
    }

    public void setDisplayMode(LockPatternView.DisplayMode mode) {
        if (mode == LockPatternView.DisplayMode.WRONG) {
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
        // During a temporary message the new tip only waits in pendingText, so the message on
        // screen is not overwritten and message 1 applies the tip later; otherwise the tip becomes
        // savedText and is shown now.
        if(showingTemporaryText){
            pendingText = DisplayUtils.getString(context, resId);
        }else {
            savedText  = DisplayUtils.getString(context, resId);
            tipSummaryView.setText(savedText);
            pendingText = "";
        }

    }

    public void setInitText(String initText) {
        // Follows the same rule as the resource overload; a null or empty text queued here is
        // dropped when message 1 checks pendingText.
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
                resetPattern();
                break;
            // showingTemporaryText is cleared before setInitText runs, so the queued tip takes the
            // direct branch and is shown instead of being queued again. Example: tip A, then
            // showTemporaryText(B), then setInitText(C) queues C; message 1 shows A, then C, and
            // leaves savedText as C.
            case 1:
                tipSummaryView.setText(savedText);
                showingTemporaryText = false;
                if(!TextUtils.isEmpty(pendingText)){
                    setInitText(pendingText);
                }
                break;
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    public void scheduleReset() {
        // Uses the same 400 ms delayed reset as flashError but leaves the colour as it is.
        handler.sendEmptyMessageDelayed(0, 400);
    }

    public void setInStealthMode(boolean isStealth) {
        patternView.setInStealthMode(isStealth);
    }

    public void restoreTipText() {
        tipSummaryView.clearAnimation();
        // Queued resets and tip restores are dropped so they cannot fire after the tip has been
        // restored here.
        handler.removeMessages(0);
        handler.removeMessages(1);
        // A tip queued during a temporary message takes the place of savedText and is shown at
        // once.
        if(showingTemporaryText && !TextUtils.isEmpty(pendingText)){
            savedText = pendingText;
            pendingText = "";
        }
        tipSummaryView.setText(savedText);
        showingTemporaryText = false;
    }

    public void clearPatternCache() {
        patternView.clearPatternCache();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * onPatternCorrect fires when a gesture starts. onPatternEntered receives the encoded pattern,
     * or an empty string for a COMPARE entry under 4 cells. onPatternCompleted fires whenever the
     * pattern is cleared or reset.
     */
    public interface TextChangeListener {
        void onPatternCorrect();

        void onPatternEntered(String pattern);

        void onPatternCompleted();
    }
}
