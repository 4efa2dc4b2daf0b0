/*
 * Reuses the question layout of SetQuestionFragment to check a stored answer: the spinner holds
 * only the question from RetrieveListener and is locked, and the parent's OK handling passes the
 * answer to onAnswer. The listener verifies it, a wrong answer gets a toast, and onAnswerChecked
 * hears the result either way.
 */
package magic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.qihoo360.mobilesafe.passwdsdkui.R;

/**
 * Shows the stored security question and checks the answer given to it.
 */
public class RetrieveQuestionFragment extends SetQuestionFragment {

    public interface RetrieveListener {
        String getQuestion();

        boolean verifyAnswer(String question, String answer);

        void onAnswerChecked(String question, String answer, boolean result);
    }

    private RetrieveListener retrieveListener;

    public void setRetrieveListener(RetrieveListener listener) {
        retrieveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is read here without a null check, so it must be set before the view is
        // created.
        String question = retrieveListener.getQuestion();
        questionView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                question == null ? new String[0] : new String[] { question }));
        // Disabled so no question other than the stored one can be picked.
        questionView.setEnabled(false);
        return root;
    }

    @Override
    protected void onAnswer(String question, String answer) {
        if (retrieveListener != null) {
            boolean result = retrieveListener.verifyAnswer(question, answer);
            if (!result) {
                Toast.makeText(getActivity(), R.string.psui_answer_wrong, Toast.LENGTH_SHORT).show();
            }
            retrieveListener.onAnswerChecked(question, answer, result);
        }
    }
}
