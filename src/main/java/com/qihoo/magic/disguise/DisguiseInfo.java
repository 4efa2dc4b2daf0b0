package com.qihoo.magic.disguise;

import android.graphics.drawable.Drawable;

/**
 * The disguise an app is shown with: its label and icon, each null when the app is not disguised.
 */
public class DisguiseInfo {
    public String label;
    public Drawable icon;
}
