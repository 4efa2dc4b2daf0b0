/*
 * A centred 28 sp text key whose label comes from its view id: setting one of the ten digit ids
 * writes that digit as the text, so the key shows nothing until such an id is set.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo360.mobilesafe.passwdsdkui.R;

/**
 * One key of the number pad; it shows the digit that its id (psui_knumber_0..9) stands for.
 */
public class NumberKeyView extends TextView {
    /**
     * The index in this table is the digit shown, so psui_knumber_7 sits at index 7 and gives the
     * text "7"; an id not in the table leaves the text as it was.
     */
    private static final int[] DIGIT_IDS = {
        R.id.psui_knumber_0, R.id.psui_knumber_1, R.id.psui_knumber_2, R.id.psui_knumber_3, R.id.psui_knumber_4,
        R.id.psui_knumber_5, R.id.psui_knumber_6, R.id.psui_knumber_7, R.id.psui_knumber_8, R.id.psui_knumber_9,
    };

    public NumberKeyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(28);
        setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            if (DIGIT_IDS[i] == id) {
                setText(String.valueOf(i));
            }
        }
    }
}
