/*
 * Lets the user create a new PIN or pattern and, depending on the requested type, a security
 * question to go with it. The mode starts at 0 (PIN) unless the intent fixes it, in which case
 * switching is turned off. While switching is allowed, onModeSelected swaps in the other input
 * fragment. The entered password is kept in a field, so the question step can return it together
 * with the question and answer. Mode and password are also saved across recreation.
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

import magic.SetPasswordFragment;
import magic.SetPinFragment;
import magic.SetPatternFragment;
import magic.SetQuestionFragment;

public class SetPasswordActivity extends FragmentActivity implements
        SetPasswordFragment.SetPasswordListener,
        SetQuestionFragment.SetQuestionListener {

    // Default mode
    private int mode = 0;
    /**
     * Turned off when the caller names a mode, so the user cannot switch.
     */
    private boolean modeSelectable = true;
    /**
     * 0 ends after the password; 1 adds a question step before finishing.
     */
    private int setPasswordType = 0;

    private String password;

    /**
     * The fragment currently in the container, replaced on each step or mode change.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.psui_loader_activity);

        Intent intent = getIntent();

        if (intent.hasExtra("extra_mode")) {
            // Judge lock mode
            modeSelectable = false;
            // Any value other than 0 or 1, including the -1 default, stops the launch with an
            // exception.
            mode = intent.getIntExtra("extra_mode", -1);
            if (mode != 0 && mode != 1) {
                throw new IllegalArgumentException("Lock mode has indicated, but is invalid!");
            }
        }
        setPasswordType = intent.getIntExtra("extra_set_password_type", setPasswordType);

        if (savedInstanceState != null) {
            // A recreated screen keeps the restored fragment and the mode and password chosen so far.
            mode = savedInstanceState.getInt("extra_mode");
            password = savedInstanceState.getString("extra_password");
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof SetQuestionFragment) {
                ((SetQuestionFragment) currentFragment).setQuestionListener(this);
            } else {
                ((SetPasswordFragment) currentFragment).setSetPasswordListener(this);
                ((SetPasswordFragment) currentFragment).setModeSelectable(modeSelectable);
            }
            return;
        }

        SetPasswordFragment setPasswordFragment;
        // Any mode other than 0 gets the pattern screen; coming from the intent, only 0 or 1 can
        // reach here.
        if (mode == 0) {
            setPasswordFragment = new SetPinFragment();
        } else {
            setPasswordFragment = new SetPatternFragment();
        }

        setPasswordFragment.setSetPasswordListener(this);
        setPasswordFragment.setModeSelectable(modeSelectable);
        currentFragment = setPasswordFragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, currentFragment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_mode", mode);
        outState.putString("extra_password", password);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    @Override
    public void onPasswordSet(String password) {
        this.password = password;

        // For a type other than 0 or 1 the password is stored, but the screen stays open with no
        // result set.
        switch (setPasswordType) {
            case 0: {
                // Only password
                Intent intent = new Intent();
                intent.putExtra("extra_mode", mode);
                intent.putExtra("extra_password", this.password);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case 1: {
                // Password and question pairs
                SetQuestionFragment setQuestionFragment = new SetQuestionFragment();
                setQuestionFragment.setQuestionListener(this);
                currentFragment = setQuestionFragment;

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // No back-stack entry is added, so back then leaves the whole screen instead of
                // returning to the password step.
                fragmentTransaction.replace(R.id.container, currentFragment);
                fragmentTransaction.commit();
                break;
            }
        }
    }

    @Override
    public void onModeSelected(int oldMode, int newMode) {
        // Reselecting the current mode does nothing. A different mode replaces the input fragment
        // with a fresh one, so any half-entered input is dropped.
        if (mode != newMode) {
            mode = newMode;

            if (mode == 0) {
                SetPasswordFragment passwordFragment = new SetPinFragment();
                passwordFragment.setSetPasswordListener(this);
                currentFragment = passwordFragment;

            } else if (mode == 1) {
                SetPasswordFragment passwordFragment = new SetPatternFragment();
                passwordFragment.setSetPasswordListener(this);
                currentFragment = passwordFragment;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, currentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onQuestionSet(String question, String answer) {
        // Returns the password kept from the first step along with the question and answer.
        Intent intent = new Intent();
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_password", password);
        intent.putExtra("extra_question", question);
        intent.putExtra("extra_answer", answer);
        setResult(RESULT_OK, intent);
        finish();
    }
}
