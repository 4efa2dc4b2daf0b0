/*
 * Question screen: the spinner's selection decides whether the answer comes from the date picker
 * or the text field, and the OK button collects it and passes question and answer to onAnswer.
 * Here onAnswer hands them to SetQuestionListener; a subclass can override it to handle the answer
 * differently.
 */
package magic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.qihoo360.mobilesafe.passwdsdkui.R;
import com.qihoo360.mobilesafe.passwdsdkui.widget.SoftInputController;
import com.qihoo360.mobilesafe.passwdsdkui.widget.picker.DatePicker;

/**
 * Picks a security question and takes its answer; the birthday question (the first) is answered
 * with the date picker, the others as text.
 */
public class SetQuestionFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public interface SetQuestionListener {
        void onQuestionSet(String question, String answer);
    }

    private SetQuestionListener listener;
    /**
     * Protected so a subclass can replace the spinner's items.
     */
    protected Spinner questionView;
    private EditText answerView;
    private DatePicker datePicker;

    public void setQuestionListener(SetQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psui_fragment_question, container, false);
        questionView = root.findViewById(R.id.psui_question);
        questionView.setOnItemSelectedListener(this);
        answerView = root.findViewById(R.id.psui_answer);
        datePicker = root.findViewById(R.id.psui_date);
        root.findViewById(R.id.psui_ok).setOnClickListener(this);
        return root;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the first question of R.array.psui_questions switches to the date picker; it is
        // matched by text against the selected item.
        boolean dateQuestion = getResources().getStringArray(R.array.psui_questions)[0].equals(parent.getSelectedItem());
        datePicker.setVisibility(dateQuestion ? View.VISIBLE : View.GONE);
        answerView.setVisibility(dateQuestion ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        new SoftInputController(getActivity(), v).hideSoftInput(v.getWindowToken());
        // Whichever widget is visible supplies the answer; typed text is trimmed, so spaces alone
        // count as empty.
        String answer = datePicker.getVisibility() == View.VISIBLE ? datePicker.getDate() : answerView.getText().toString().trim();
        // An empty answer only gets the prompt toast, and onAnswer isn't called.
        if (answer.isEmpty()) {
            Toast.makeText(getActivity(), R.string.psui_answer, Toast.LENGTH_SHORT).show();
        } else {
            onAnswer((String) questionView.getSelectedItem(), answer);
        }
    }

    protected void onAnswer(String question, String answer) {
        // The listener is called without a null check, so it must be set before OK is pressed.
        listener.onQuestionSet(question, answer);
    }
}
