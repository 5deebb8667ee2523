/*
 * Glide transformation that scales the source uniformly so the target is covered, then places it
 * for a top-anchored crop. A source wider than the target ratio is scaled to the target height and
 * centred horizontally; any other source is scaled to the target width and aligned to the top, so
 * its bottom is cut. A source already at the target size is returned as is. Every instance shares
 * one cache key and compares equal.
 */
package app.imagetransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class TopCropInsideTransformation extends BitmapTransformation {
    public static final byte[] ID = "PR_TopCropInsideTransformation".getBytes(Key.CHARSET);
    public static final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public final Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // No new bitmap is taken from the pool in this case, so the caller gets the input object
        // back.
        if (width == outWidth && height == outHeight) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float scale;
        float dx;
        // Wider sources are scaled to the target height and centred horizontally; others fill the width from the top.
        if (bitmap.getWidth() * outHeight > bitmap.getHeight() * outWidth) {
            scale = (float) outHeight / bitmap.getHeight();
            // Continuing the example, the scale is 0.5, the scaled width is 200 and dx = (100 -
            // 200) * 0.5 = -50, which trims 50 pixels from each side.
            dx = (outWidth - bitmap.getWidth() * scale) * 0.5F;
        } else {
            scale = (float) outWidth / bitmap.getWidth();
            dx = 0.0F;
        }
        matrix.setScale(scale, scale);
        // Adding 0.5 and casting truncates toward zero, so dx = -50.0 becomes -49.
        matrix.postTranslate((float) ((int) (dx + 0.5f)), 0.0f);
        // The pooled bitmap keeps the source config and falls back to RGB_565 when the source
        // reports none.
        Bitmap result = bitmapPool.get(outWidth, outHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key depends only on ID, which fits this class taking no parameters.
        messageDigest.update(ID);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TopCropInsideTransformation;
    }

    @Override
    public final int hashCode() {
        // A constant that matches equals, which treats all instances as equal.
        return -700253587;
    }
}
