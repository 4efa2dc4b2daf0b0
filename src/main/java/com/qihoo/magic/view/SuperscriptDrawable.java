/*
 * Drawable that paints one bitmap, unscaled, with its top right corner at the top right of its
 * bounds, moved left and down by the offset.
 */
package com.qihoo.magic.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A badge: draws its bitmap at the top right corner of its bounds, moved in by the offset.
 */
public class SuperscriptDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int offset;

    public SuperscriptDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            Rect bounds = getBounds();
            // For example, with bounds 0 to 100 wide, a 20 px bitmap and offset 4, the bitmap is
            // drawn at x 76 and y top + 4.
            canvas.drawBitmap(bitmap, bounds.right - bitmap.getWidth() - offset, bounds.top + offset, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The offset is added once, so the intrinsic box leaves room for the moved bitmap: a 20 px
        // bitmap with offset 4 gives 24, and it is drawn from 0 to 20. -1 means no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth() + offset;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight() + offset;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported because the bitmap may have transparent pixels, and everything
        // outside it stays undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
