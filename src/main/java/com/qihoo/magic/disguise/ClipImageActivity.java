/*
 * Lets the user confirm a picked image as an icon: start passes the source file and output path as
 * extras, onCreate decodes and shows the image, and OK crops its centre square, scales it to 144
 * by 144 and writes a PNG. Only a written file returns RESULT_OK; cancel, a failed write or an
 * undecodable source finish with the default cancelled result.
 */
package com.qihoo.magic.disguise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.doubleopen.cjskms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import magic.BaseActivity;
import magic.IoUtils;

/**
 * Shows a picked image; "OK" crops its centre square to an icon, writes it as PNG to the out path and
 * returns RESULT_OK.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Side in pixels of the saved square icon.
     */
    private static final int ICON_SIZE = 144;
    private Bitmap source;

    public static void start(Activity activity, String src, int requestCode, String outPath) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("out", outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = DisguiseFiles.decode(new File(getIntent().getStringExtra("src")));
        // An undecodable or missing source ends the screen before any layout, so save never runs
        // with a null bitmap.
        if (source == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clip_image);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(source);
        findViewById(R.id.clip_ok).setOnClickListener(this);
        findViewById(R.id.clip_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_ok && save()) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private boolean save() {
        // The crop offsets centre the square: a 400 by 300 image gives side 300, x offset 50, y
        // offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        Bitmap icon = Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getIntent().getStringExtra("out"));
            // PNG is lossless, so the quality 100 has no effect.
            return icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
