/*
 * Resets a forgotten password in two steps: the user first answers a stored security question,
 * then enters a new PIN or pattern in the same mode as before. The alias from the intent selects
 * the password store used for both the question and the answer check. The accepted question and
 * answer are kept in fields and saved state. When the flow ends they go back with the new password
 * under RESULT_OK, in the form GateKeeperActivity's request 1000 expects.
 */
package com.qihoo360.mobilesafe.passwdsdkui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import magic.PasswordManager;
import magic.PasswordStore;
import magic.RetrieveQuestionFragment;
import magic.SetPatternFragment;
import magic.SetPinFragment;
import magic.SetPasswordFragment;

public class RetrievePasswordActivity extends FragmentActivity implements
        RetrieveQuestionFragment.RetrieveListener,
        SetPasswordFragment.SetPasswordListener {

    private int mode;
    private String passwordAlias;
    private PasswordStore passwordStore;

    /**
     * Set while the question step is shown; cleared once the answer is accepted.
     */
    private RetrieveQuestionFragment questionFragment;

    private SetPasswordFragment resetFragment;

    /**
     * Hold the accepted question and answer between the two steps, and survive recreation through
     * onSaveInstanceState.
     */
    private String question;
    private String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.psui_loader_activity);

        Intent intent = getIntent();

        mode = intent.getIntExtra("extra_mode", 0);
        passwordAlias = intent.getStringExtra("extra_password_alias");

        if (passwordAlias != null) {
            passwordStore = PasswordManager.getInstance().getPasswordStore(passwordAlias);
        }

        if (savedInstanceState != null) {
            // A recreated screen keeps the restored fragment and the question and answer checked so far.
            question = savedInstanceState.getString("extra_question");
            answer = savedInstanceState.getString("extra_answer");
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown instanceof RetrieveQuestionFragment) {
                questionFragment = (RetrieveQuestionFragment) shown;
                questionFragment.setRetrieveListener(this);
            } else {
                resetFragment = (SetPasswordFragment) shown;
                resetFragment.setModeSelectable(false);
                resetFragment.setSetPasswordListener(this);
            }
            return;
        }

        questionFragment = new RetrieveQuestionFragment();
        questionFragment.setRetrieveListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, questionFragment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_question", question);
        outState.putString("extra_answer", answer);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED before the default back handling closes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public String getQuestion() {
        // Only the first stored question is offered; the result is null when there is no store or
        // no question.
        if (passwordStore != null) {
            String[] questions = passwordStore.getQuestions();
            if (questions != null && questions.length > 0) {
                return questions[0];
            }
        }
        return null;
    }

    @Override
    public boolean verifyAnswer(String question, String answer) {
        // Null or empty input and a missing store all fail before the store is asked.
        return question != null && !question.isEmpty() &&
                answer != null && !answer.isEmpty() &&
                passwordStore != null && passwordStore.checkAnswer(question, answer);
    }

    @Override
    public void onAnswerChecked(String question, String answer, boolean result) {
        // A wrong answer leaves the question step in place.
        if (result) {
            this.question = question;
            this.answer = answer;

            // The question fragment is detached from this listener before it is dropped, so it no
            // longer reports here.
            questionFragment.setRetrieveListener(null);
            questionFragment = null;

            // The new secret is the same kind as the old one: mode 0 gives a PIN screen and 1 a
            // pattern screen, with mode switching turned off.
            if (mode == 0) {
                resetFragment = new SetPinFragment();
            } else if (mode == 1) {
                resetFragment = new SetPatternFragment();
            }
            resetFragment.setModeSelectable(false);
            resetFragment.setSetPasswordListener(this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the question screen, which would otherwise still show beneath.
            fragmentTransaction.replace(R.id.container, resetFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onPasswordSet(String password) {
        // Carries everything GateKeeperActivity checks: the same alias, plus a password, question
        // and answer that must all be non-empty.
        Intent intent = new Intent();
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_password_alias", passwordAlias);
        intent.putExtra("extra_password", password);
        intent.putExtra("extra_question", question);
        intent.putExtra("extra_answer", answer);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onModeSelected(int oldMode, int newMode) {
    }
}
