/*
 * Hides the soft keyboard for a window, and toggles it through InputMethodManager using its own
 * softInputVisible flag rather than asking the system. Message 1 on a handler that holds the
 * controller only weakly triggers the toggle, and the message is dropped once the controller has
 * been collected.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class SoftInputController {

    private Context context = null;

    /**
     * The controller's own belief about the keyboard, flipped only by a toggle that reached
     * InputMethodManager.
     */
    private boolean softInputVisible = false;

    private final View rootView;

    private final Handler handler;

    public SoftInputController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        handler = new SoftInputHandler(new WeakReference<>(this));
    }

    public void hideSoftInput(IBinder windowToken) {
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen.
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            if (imm != null) {
                // When it is believed shown it is hidden with HIDE_NOT_ALWAYS; otherwise it is
                // requested for rootView.
                if (this.softInputVisible) {
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                } else {
                    imm.showSoftInput(rootView, 0);
                }
                // Reached only after a call returned without throwing, so a caught
                // NullPointerException leaves the flag unchanged.
                softInputVisible = !softInputVisible;
            }
        } catch (NullPointerException e){

        }
    }

    static class SoftInputHandler extends Handler {
        final WeakReference<SoftInputController> ownerRef;

        SoftInputHandler(WeakReference<SoftInputController> owner) {this.ownerRef = owner;}

        @Override
        public void dispatchMessage(Message msg) {
            // Any exception while handling is caught here, and dispatchMessage is overridden, so
            // only what 1 has any effect.
            if (msg == null) {
                return;
            }
            try {
                SoftInputController owner = ownerRef.get();
                if (owner == null) {
                    return;
                }

                switch (msg.what) {
                case 1:
                    owner.toggleSoftInput();
                    break;
                default:
                    break;
                }

            } catch (Exception ex) {
            }
        }
    }
}
