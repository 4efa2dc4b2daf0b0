/*
 * Gives a readable file for a picked image Uri: a file Uri is used in place, and any other scheme
 * is copied through the ContentResolver into one cache file.
 */
package com.qihoo.magic.disguise;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import magic.IoUtils;

/**
 * The file of a picked image: a file URI's own file, else a copy of the content in the app's cache.
 */
public final class UriFileResolver {

    private UriFileResolver() {
    }

    public static File getFile(Context context, ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Each copy overwrites the same cache file, so only the latest pick is kept there.
        File file = new File(context.getCacheDir(), "picked_image");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            out = new FileOutputStream(file);
            IoUtils.copy(in, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
