package magic;

import android.support.v4.app.Fragment;
import android.view.View;

import com.qihoo360.mobilesafe.passwdsdkui.R;

/**
 * Asks for the secret and reports each try to the listener; a "forgot" button starts the retrieve
 * flow when that is enabled.
 */
public abstract class VerifyFragment extends Fragment {

    public interface VerifyListener {
        boolean verifyPassword(String password);

        void onPasswordResult(String password, boolean result);

        void onRetrievePassword();
    }

    private VerifyListener listener;
    private boolean retrieveEnabled;

    public void setVerifyListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void setRetrieveEnabled(boolean retrieveEnabled) {
        this.retrieveEnabled = retrieveEnabled;
    }

    protected View bindLinks(View root) {
        View forget = root.findViewById(R.id.psui_forget);
        forget.setVisibility(retrieveEnabled ? View.VISIBLE : View.GONE);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetrievePassword();
            }
        });
        return root;
    }

    /**
     * Checks the secret and reports the result; false leaves the fragment open for another try.
     */
    protected boolean verify(String password) {
        boolean result = listener.verifyPassword(password);
        listener.onPasswordResult(password, result);
        return result;
    }
}
