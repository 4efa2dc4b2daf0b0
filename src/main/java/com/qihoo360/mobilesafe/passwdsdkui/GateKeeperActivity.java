/*
 * Shows a password or pattern check, optionally backed by the fingerprint sensor, and reports the
 * outcome to its caller through activity result codes. The launching intent sets the input mode,
 * the alias of the password store that checks entries, and whether fingerprint and the retrieve
 * link are on. The verify fragment calls back here to check input and report success. A
 * fingerprint match or a finished RetrievePasswordActivity flow ends the screen with its own
 * result code. Delayed and fingerprint work goes through one handler, which onDestroy empties.
 */
package com.qihoo360.mobilesafe.passwdsdkui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import magic.FingerprintHelper;
import magic.FingerprintManager;
import magic.PasswordManager;
import magic.PasswordStore;
import magic.PasswordVerifyFragment;
import magic.PatternVerifyFragment;
import magic.VerifyFragment;

public class GateKeeperActivity extends FragmentActivity implements
        FingerprintManager.FingerprintListener,
        VerifyFragment.VerifyListener {

    private static final String TAG = GateKeeperActivity.class.getSimpleName();

    /**
     * Read once from the intent; every fingerprint call below is skipped when this is false, even
     * if a manager exists.
     */
    private boolean useFingerprint;
    private boolean disableRetrieve;
    private FingerprintManager fingerprintManager;

    private String passwordAlias;
    private PasswordStore passwordStore;

    private VerifyFragment verifyFragment;
    /**
     * 0 selects the password fragment and 1 the pattern fragment; the value is echoed back in
     * every result intent that carries data.
     */
    private int mode;

    /**
     * Created along with the activity on the main thread, so every runnable posted here runs on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen out of screenshots and non-secure displays; it is only set
        // from API 14 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.psui_loader_activity);

        Intent intent = getIntent();

        useFingerprint = intent.getBooleanExtra("extra_use_fingerprint", false);
        disableRetrieve = intent.getBooleanExtra("extra_disable_retrieve", false);
        mode = intent.getIntExtra("extra_mode", 0);
        passwordAlias = intent.getStringExtra("extra_password_alias");

        // Without an alias there is no store, and verifyPassword then rejects every entry.
        if (passwordAlias != null) {
            passwordStore = PasswordManager.getInstance().getPasswordStore(passwordAlias);
        }

        if (savedInstanceState != null) {
            // A recreated screen keeps the fragment restored into the container.
            verifyFragment = (VerifyFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else if (mode == 0) {
            verifyFragment = new PasswordVerifyFragment();

        } else if (mode == 1) {
            verifyFragment = new PatternVerifyFragment();
        }

        // The listener and the retrieve flag are applied to a restored fragment as well as to a
        // new one.
        verifyFragment.setVerifyListener(this);
        verifyFragment.setRetrieveEnabled(!disableRetrieve);

        if (useFingerprint) {
            fingerprintManager = FingerprintHelper.getFingerprintManager(getApplicationContext());
            if (fingerprintManager != null) {
                fingerprintManager.setFingerprintListener(this);
            }
        }

        // Only a first launch adds the fragment; on recreation the fragment manager has already
        // put it back, and adding it again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, verifyFragment);
        ft.commit();
    }

    @Override
    protected void onPause() {
        // Listening stops here and restarts in onResume, so the sensor is only watched while the
        // screen is in front.
        if (useFingerprint) {
            if (fingerprintManager != null) {
                fingerprintManager.stopListening();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (useFingerprint) {
            // isAvailable is checked on every resume, so the tips only appear when listening
            // actually starts.
            if (fingerprintManager != null && fingerprintManager.isAvailable()) {
                fingerprintManager.startListening();
                showFingerprintTips();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tips animation and any posted fingerprint result, so none of them runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (useFingerprint) {
            if (fingerprintManager != null) {
                fingerprintManager.stopListening();
                fingerprintManager.setFingerprintListener(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cancels and closes without calling super, so the result is RESULT_CANCELED whatever the
        // fragment is showing.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showFingerprintTips() {
        final ViewStub tipsStub = findViewById(R.id.tips_fingerprint);
        if (tipsStub != null) {
            // After inflation the stub passes setVisibility on to the inflated tips view, which is
            // how the later GONE hides them.
            tipsStub.inflate();
            tipsStub.setVisibility(View.VISIBLE);

            // The tips stay for two seconds; then the fingerprint layer slides away and the tips
            // hide, unless the screen is already closing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        animateView(findViewById(R.id.fingerprint_layer));
                        tipsStub.setVisibility(View.GONE);
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Plays once over 200 ms: opacity falls from 1.0 to 0.5 while the view moves down by its own
     * height, so a 120 px tall view ends 120 px lower at half opacity.
     */
    private void animateView(View view) {
        LinearInterpolator interpolator = new LinearInterpolator();

        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
        alpha.setDuration(200);
        alpha.setInterpolator(interpolator);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        translate.setDuration(200);
        translate.setInterpolator(new LinearInterpolator());

        // true makes both child animations share the set's linear interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(interpolator);
        animationSet.setDuration(200);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translate);

        view.startAnimation(animationSet);
    }

    @Override
    public boolean verifyPassword(String password) {
        // False when no store was found for the alias; otherwise the store decides.
        return passwordStore != null && passwordStore.checkPassword(password);
    }

    @Override
    public void onPasswordResult(String password, boolean result) {
        // A wrong entry is not acted on here, so the screen stays up for another try. On success
        // the caller gets RESULT_OK with the mode, the alias and the entered password.
        if (result) {
            Intent data = new Intent();
            data.putExtra("extra_mode", mode);
            data.putExtra("extra_password_alias", passwordAlias);
            data.putExtra("extra_password", password);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRetrievePassword() {
        Intent intent = new Intent(GateKeeperActivity.this, RetrievePasswordActivity.class);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_password_alias", passwordAlias);
        // Request code 1000 is the one onActivityResult handles. The retrieve screen gets the same
        // mode and alias so it can build the matching reset step.
        startActivityForResult(intent, 1000);
    }

    @SuppressWarnings("all")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // finish() below runs for every request and result code, so returning from the retrieve
        // screen always closes this one too.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Retrieve password succeed
                        int resetMode = data.getIntExtra("extra_mode", mode);
                        String alias = data.getStringExtra("extra_password_alias");
                        String password = data.getStringExtra("extra_password");
                        String question = data.getStringExtra("extra_question");
                        String answer = data.getStringExtra("extra_answer");

                        // Result code 2 is set only when the alias matches and the new password,
                        // question and answer are all non-empty; otherwise the result set so far
                        // is left as it is.
                        if (passwordAlias.equals(alias) && password != null && !password.isEmpty() &&
                                question != null && !question.isEmpty() &&
                                answer != null && !answer.isEmpty()) {
                            // Retrieve complete
                            Intent result = new Intent();
                            result.putExtra("extra_mode", resetMode);
                            result.putExtra("extra_password_alias", passwordAlias);
                            result.putExtra("extra_password", password);
                            result.putExtra("extra_question", question);
                            result.putExtra("extra_answer", answer);
                            setResult(2, result);
                        }

                    } else {
                        // RESULT_OK without any data gives result code 1.
                        setResult(1);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    // Cancel retrieve password
                    setResult(RESULT_CANCELED);
                }
                break;
        }
        finish();
    }

    @Override
    public void onFingerprintSuccess() {
        // Posted to the main-thread handler, so the result and finish run there whichever thread
        // the callback comes from. The reply holds the mode and alias but no password.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("extra_mode", mode);
                data.putExtra("extra_password_alias", passwordAlias);
                setResult(3, data);
                finish();
            }
        });
    }

    @Override
    public void onFingerprintFailed() {
        // Failure and error both give the same 300 ms vibration and toast; the screen stays open
        // so the user can retry.
        handler.post(new Runnable() {
            @Override
            public void run() {
                vibrate(300);
                Toast.makeText(GateKeeperActivity.this, R.string.psui_fingerprint_auth_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFingerprintError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                vibrate(300);
                Toast.makeText(GateKeeperActivity.this, R.string.psui_fingerprint_auth_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
