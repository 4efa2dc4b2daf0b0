/*
 * PIN screen of the set-password flow: each code from the number pad goes to the inherited enter,
 * and mode 0 makes the switch offer the pattern.
 */
package magic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.mobilesafe.passwdsdkui.R;
import com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys.NumberKeyslayout;

/**
 * Sets a 4-digit PIN, typed twice on the number pad.
 */
public class SetPinFragment extends SetPasswordFragment implements NumberKeyslayout.PincodeListener {
    private TextView tipView;
    private NumberKeyslayout keys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psui_fragment_pin, container, false);
        tipView = root.findViewById(R.id.psui_tip);
        tipView.setText(R.string.psui_set_pin);
        keys = root.findViewById(R.id.psui_keys);
        keys.bindRows();
        keys.setOnPincodeListener(this);
        return bindLinks(root, 0);
    }

    @Override
    public void onPincode(String pincode) {
        int tip = enter(pincode);
        // Tip 0 means the listener already got the PIN; otherwise the confirm or mismatch tip
        // shows and the pad clears for the next code.
        if (tip != 0) {
            tipView.setText(tip);
            keys.reset();
        }
    }

    @Override
    public void onCleared() {
    }
}
