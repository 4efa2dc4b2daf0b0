/*
 * Pattern screen of the verify flow: the input view reports each drawn pattern as a string to
 * onPatternEntered, which hands it to the inherited verify.
 */
package magic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.passwdsdkui.R;
import com.qihoo360.mobilesafe.passwdsdkui.widget.PatternLoginInputView;

/**
 * Verifies a drawn pattern; one of fewer than 4 points is refused before it is checked.
 */
public class PatternVerifyFragment extends VerifyFragment implements PatternLoginInputView.TextChangeListener {
    private PatternLoginInputView input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psui_fragment_pattern, container, false);
        input = root.findViewById(R.id.psui_pattern);
        input.setInitText(R.string.psui_draw_pattern);
        input.setOnTextChangeListener(this);
        return bindLinks(root);
    }

    @Override
    public void onPatternEntered(String pattern) {
        // An empty string is not verified at all; it only shows the minimum-points hint as a
        // temporary text.
        if (pattern.isEmpty()) {
            input.showTemporaryText(getString(R.string.psui_lock_link_4_point));
        } else if (!verify(pattern)) {
            // A failed check shows the wrong-password text for a while; success needs no action
            // here.
            input.showTemporaryText(getString(R.string.psui_password_wrong));
        }
    }

    @Override
    public void onPatternCorrect() {
    }

    @Override
    public void onPatternCompleted() {
    }
}
