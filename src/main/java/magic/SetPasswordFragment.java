package magic;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.mobilesafe.passwdsdkui.R;

/**
 * Takes a new secret twice; when both entries match the listener gets it. While the mode is
 * selectable a button switches between PIN (0) and pattern (1).
 */
public abstract class SetPasswordFragment extends Fragment {

    public interface SetPasswordListener {
        void onPasswordSet(String password);

        void onModeSelected(int oldMode, int newMode);
    }

    private SetPasswordListener listener;
    private boolean modeSelectable = true;
    private String firstEntry;

    public void setSetPasswordListener(SetPasswordListener listener) {
        this.listener = listener;
    }

    public void setModeSelectable(boolean modeSelectable) {
        this.modeSelectable = modeSelectable;
    }

    protected View bindLinks(View root, final int mode) {
        TextView switchMode = root.findViewById(R.id.psui_switch_mode);
        switchMode.setVisibility(modeSelectable ? View.VISIBLE : View.GONE);
        switchMode.setText(mode == 0 ? R.string.psui_use_pattern : R.string.psui_use_pin);
        switchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModeSelected(mode, 1 - mode);
            }
        });
        return root;
    }

    /**
     * Returns the tip to show next: confirm after the first entry, "not the same" after a
     * mismatch (which starts over), 0 once the secret is set.
     */
    protected int enter(String password) {
        if (firstEntry == null) {
            firstEntry = password;
            return R.string.psui_confirm;
        }
        if (firstEntry.equals(password)) {
            listener.onPasswordSet(password);
            return 0;
        }
        firstEntry = null;
        return R.string.psui_password_not_same;
    }
}
