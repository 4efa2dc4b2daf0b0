package com.qihoo.magic;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.mobilesafe.passwdsdkui.GateKeeperActivity;
import com.qihoo360.mobilesafe.passwdsdkui.SetPasswordActivity;

import magic.BaseActivity;
import magic.LoginManager;

/**
 * The way into the private lock: with no secret stored it asks for a new one (with a security
 * question), else it verifies the stored one; then it opens the lock settings.
 */
public class LockEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isLoggedIn()) {
            Intent intent = new Intent(this, GateKeeperActivity.class);
            intent.putExtra("extra_password_alias", loginManager.getAccountKey());
            intent.putExtra("extra_mode", loginManager.getLoginMode());
            intent.putExtra("extra_use_fingerprint", true);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("extra_set_password_type", 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: a new secret was set; 2 from the gate keeper: reset through the security question;
        // OK and 3: the secret or a fingerprint was verified.
        if (requestCode == 1 && resultCode == RESULT_OK || requestCode == 2 && resultCode == 2) {
            LockSettingActivity.save(data);
        }
        if (resultCode == RESULT_OK || resultCode == 2 || resultCode == 3) {
            startActivity(new Intent(this, LockSettingActivity.class));
        }
        finish();
    }
}
