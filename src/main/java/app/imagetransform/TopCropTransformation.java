/*
 * Glide transformation that scales the source uniformly so its width matches the target width,
 * anchored at the top-left corner. For example, a 200x600 source drawn to 100x100 is scaled by 0.5
 * to 100x300, and only its top 100 rows land on the output. A source already at the target size is
 * returned unchanged. All instances share one cache key and compare equal.
 */
package app.imagetransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;


public final class TopCropTransformation extends BitmapTransformation {
    public static final byte[] ID = "PR_TopCropTransformation".getBytes(Key.CHARSET);
    public static final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public final Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // When the size already matches, the input bitmap itself is returned and the pool is not
        // touched.
        if (width == outWidth && height == outHeight) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The height plays no part in the scale, so a source that is short after scaling does not
        // fill the target.
        float scale = (float) outWidth / bitmap.getWidth();
        matrix.setScale(scale, scale);
        // Uses the source config, or RGB_565 when the source reports none.
        Bitmap result = bitmapPool.get(outWidth, outHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TopCropTransformation;
    }

    @Override
    public final int hashCode() {
        // Constant, consistent with equals treating every instance as equal.
        return -660349615;
    }
}
