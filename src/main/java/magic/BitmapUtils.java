/*
 * Recycles a bitmap once, skipping null and already recycled ones.
 */
package magic;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
