/*
 * Builds an output bitmap of the requested size from the top band of the source, keeping the
 * target's aspect ratio, then stamps a video badge on it. The output bitmap comes from
 * bitmapPool.e, using the source config or ARGB_8888 when the source has none. Method b feeds a
 * fixed ID into the digest, and equals and hashCode make every instance interchangeable.
 */
package app.imagetransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.storage.ArticleImageUtils;

import b5.e_2;

import java.security.MessageDigest;

import k5.f_2;

public final class VideoLogoTransformation extends f_2 {
    /**
     * These fixed bytes are the only input b gives the digest, so changing the string changes the
     * digest of every result.
     */
    public static final byte[] ID = "PR_AddVideoLogoTransformation".getBytes(e_2.a);

    @Override
    public final Bitmap c(@NonNull e5.d_2 bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // The source band keeps the full width; its height is outHeight / outWidth * width, so a
        // 400-wide source drawn to 200x100 uses source rows 0 to 200.
        int width = bitmap.getWidth();
        Bitmap result = bitmapPool.e(outWidth, outHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Draw the top part of the source that has the target's aspect ratio.
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, (int) (outHeight * 1.0F / outWidth * width)), new Rect(0, 0, outWidth, outHeight), null);
        // Detaches the result from the canvas before the badge is drawn on it.
        canvas.setBitmap(null);
        ArticleImageUtils.drawVideoBadge(result);
        return result;
    }

    @Override
    public final void b(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof VideoLogoTransformation;
    }

    @Override
    public final int hashCode() {
        // A constant that matches equals, which treats all instances as equal.
        return -551847925;
    }
}
