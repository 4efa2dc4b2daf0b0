/*
 * Pattern screen of the set-password flow: each drawn pattern goes to the inherited enter, and the
 * tip it returns drives the input view; mode 1 makes the switch offer the PIN.
 */
package magic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.passwdsdkui.R;
import com.qihoo360.mobilesafe.passwdsdkui.widget.PatternLoginInputView;

/**
 * Sets a pattern of at least 4 points, drawn twice.
 */
public class SetPatternFragment extends SetPasswordFragment implements PatternLoginInputView.TextChangeListener {
    private PatternLoginInputView input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psui_fragment_pattern, container, false);
        input = root.findViewById(R.id.psui_pattern);
        input.setInitText(R.string.psui_draw_pattern);
        input.setOnTextChangeListener(this);
        return bindLinks(root, 1);
    }

    @Override
    public void onPatternEntered(String pattern) {
        // An empty string doesn't count as an entry; it only shows the minimum-points hint.
        if (pattern.isEmpty()) {
            input.showTemporaryText(getString(R.string.psui_lock_link_4_point));
            return;
        }
        int tip = enter(pattern);
        // After the first entry the confirm prompt becomes the standing text and the view resets
        // for the second drawing.
        if (tip == R.string.psui_confirm) {
            input.setInitText(tip);
            input.scheduleReset();
        } else if (tip != 0) {
            input.showTemporaryText(getString(tip));
            input.setInitText(R.string.psui_draw_pattern);
        }
    }

    @Override
    public void onPatternCorrect() {
    }

    @Override
    public void onPatternCompleted() {
    }
}
