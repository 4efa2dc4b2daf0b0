/*
 * Settings screen of the private lock: a switch mirrors the boolean lock_switch in the shared Pref
 * store, and the change button runs the set-password screen, whose result save stores through
 * LoginManager; LockEntryActivity calls save too.
 */
package com.qihoo.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.doubleopen.cjskms.R;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.mobilesafe.passwdsdkui.SetPasswordActivity;

import magic.BaseActivity;
import magic.LoginManager;

/**
 * Turns the private lock ("lock_switch") on and off and changes its secret and question.
 */
public class LockSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        Switch lockSwitch = findViewById(R.id.lock_setting_switch);
        // The switch is set before its listener is attached, so loading the stored value does not
        // write it back; a missing key reads as off.
        lockSwitch.setChecked(Pref.getSharedPreferences(null).getBoolean("lock_switch", false));
        lockSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.lock_setting_change).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.getSharedPreferences(null).edit().putBoolean("lock_switch", isChecked).apply();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("extra_set_password_type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is saved; the request code is not checked, as this screen starts only one
        // kind of request.
        if (resultCode == RESULT_OK) {
            save(data);
        }
    }

    /**
     * Stores the secret, its mode and the security question that a password screen returned.
     */
    static void save(Intent data) {
        LoginManager loginManager = LoginManager.getInstance();
        String key = loginManager.getAccountKey();
        // The question and answer are written only when login with the current account key, the
        // returned mode (0 if absent) and the new secret succeeds.
        if (loginManager.login(key, data.getIntExtra("extra_mode", 0), data.getStringExtra("extra_password"), null)) {
            loginManager.updateAccountField("question", data.getStringExtra("extra_question"));
            loginManager.updateAccountField("answer", data.getStringExtra("extra_answer"));
        }
    }
}
