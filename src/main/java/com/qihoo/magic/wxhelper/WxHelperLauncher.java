package com.qihoo.magic.wxhelper;

import android.content.Context;
import android.content.Intent;

import com.qihoo.lanrovex.LanroVex;

/**
 * Opens the chat app that runs inside this app, the one the chat helper tasks (lucky-money remind, chat
 * backup) work on; nothing opens while it is not added.
 */
public class WxHelperLauncher {

    public void launch(Context context) {
        Intent intent = LanroVex.pluginManager().getLaunchIntentForPackage("com.tencent.mm", 0);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LanroVex.pluginManager().startMainActivityByService(intent, null, -1, null, null, 0);
        }
    }
}
