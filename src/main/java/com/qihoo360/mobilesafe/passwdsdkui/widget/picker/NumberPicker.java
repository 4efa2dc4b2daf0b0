/*
 * Extends the platform picker with a zero-padded formatter and its own listener type, so callbacks
 * receive this subclass rather than the platform type.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The platform number picker with the two-digit formatter and the listener type that DatePicker
 * uses.
 */
public class NumberPicker extends android.widget.NumberPicker {

    static final Formatter sTwoDigitFormatter = new Formatter() {
        @Override
        public String format(int value) {
            // Locale.US keeps the digits ASCII; 5 becomes "05", while 123 stays "123".
            return String.format(Locale.US, "%02d", value);
        }
    };

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload, not an override: the platform listener is wrapped, and each change is passed on
     * with this picker as the source.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
