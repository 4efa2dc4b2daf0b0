/*
 * A Dialog built from R.layout.common_dialog, with its title and message set from resource ids
 * when it is constructed. The constructor gathers the three buttons into a ButtonBar, and every
 * setter reaches into it. The positive and negative setters forward to the OK and cancel ones.
 * Cancel starts out wired to cancel(), so a caller that sets its own cancel listener replaces that
 * default.
 */
package magic;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

/**
 * The app's confirm dialog: a title, a message, an OK (positive) and a cancel (negative) button, and an
 * option button that stays hidden.
 */
public class CommonDialog extends Dialog {

    private final ButtonBar buttonBar;

    public CommonDialog(Context context, int titleRes, int messageRes) {
        super(context);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.common_dialog_title)).setText(titleRes);
        ((TextView) findViewById(R.id.common_dialog_message)).setText(messageRes);
        // Each findViewById result is cast to Button here, so all three ids must name Buttons in
        // the layout or construction fails with a ClassCastException.
        buttonBar = new ButtonBar(findViewById(R.id.common_dialog_ok),
                findViewById(R.id.common_dialog_cancel), findViewById(R.id.common_dialog_option));
        // The default cancel action: cancel() dismisses the dialog and fires any OnCancelListener.
        setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public ButtonBar getButtonBar() {
        return buttonBar;
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        buttonBar.ok.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        buttonBar.cancel.setOnClickListener(listener);
    }

    public void setOkText(int textRes) {
        buttonBar.ok.setText(textRes);
    }

    /**
     * Same listener slot as setOnOkClickListener, so setting either one replaces the other's
     * listener.
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        setOnOkClickListener(listener);
    }

    public void setPositiveButtonText(int textRes) {
        setOkText(textRes);
    }

    public void setNegativeButtonText(int textRes) {
        buttonBar.cancel.setText(textRes);
    }

    /**
     * A plain holder of the dialog's buttons. The outer class reads its private fields directly,
     * while outside code gets only cancel and option, since ok has no getter.
     */
    public static class ButtonBar {
        private final Button ok;
        private final Button cancel;
        private final Button option;

        ButtonBar(Button ok, Button cancel, Button option) {
            this.ok = ok;
            this.cancel = cancel;
            this.option = option;
        }

        public Button getButtonCancel() {
            return cancel;
        }

        public Button getButtonOption() {
            return option;
        }
    }
}
