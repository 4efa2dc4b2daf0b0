/*
 * Asks the user for a security question and answer on their own, with no password step, and
 * returns them to the caller. The single question fragment reports back through onQuestionSet,
 * which ends the screen with RESULT_OK.
 */
package com.qihoo360.mobilesafe.passwdsdkui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import magic.SetQuestionFragment;

public class SetQuestionActivity extends FragmentActivity implements SetQuestionFragment.SetQuestionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Screenshots of the question and answer are blocked from API 14 on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.psui_loader_activity);

        if (savedInstanceState != null) {
            // A recreated screen keeps the restored fragment, which only needs its listener again.
            ((SetQuestionFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setQuestionListener(this);
            return;
        }
        SetQuestionFragment setQuestionFragment = new SetQuestionFragment();
        setQuestionFragment.setQuestionListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, setQuestionFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back gives RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onQuestionSet(String question, String answer) {
        // The reply holds only the question and answer; no mode or password is set here.
        Intent intent = new Intent();
        intent.putExtra("extra_question", question);
        intent.putExtra("extra_answer", answer);
        setResult(RESULT_OK, intent);
        finish();
    }
}
