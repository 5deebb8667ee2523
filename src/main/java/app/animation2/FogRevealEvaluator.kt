/*
 * Animates a rectangle from a start value to an end value. On each frame it redraws fogBitmap as a
 * translucent black layer with a rounded hole at the current rectangle, then invalidates the
 * ImageView that shows the bitmap. Besides returning the interpolated bounds, the evaluator draws
 * into the bitmap as a side effect, so fogBitmap must be mutable. The bitmap is cleared on every
 * call.
 */
package app.animation2

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

class FogRevealEvaluator(val pagePreviewFog: ImageView, val fogBitmap: Bitmap) : TypeEvaluator<RectF> {
    /**
     * Example: with left moving from 10 to 110 at fraction 0.255, the step is 25.5, truncated to
     * 25, which gives a left edge of 35.
     */
    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        // Only the distance travelled is truncated to whole pixels, not the resulting coordinate
        val rectF = RectF(
            startValue.left + ((endValue.left - startValue.left) * fraction).toInt(),
            startValue.top + ((endValue.top - startValue.top) * fraction).toInt(),
            startValue.right + ((endValue.right - startValue.right) * fraction).toInt(),
            startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction).toInt())

        val path = Path()
        path.addRoundRect(rectF, ROUND_RECT_SIZE, ROUND_RECT_SIZE, Path.Direction.CW)

        val canvas = Canvas(fogBitmap)
        // Clearing first removes the previous frame's fog, so holes from earlier rectangles do not
        // remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // Darken everything outside the rounded rectangle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // clipOutPath is the API 26 and later way to exclude a path from drawing. Older
            // versions get the same effect with the XOR region op.
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, Region.Op.XOR);
        }
        // The alpha of 0x88 makes the fog roughly half opaque, so the page behind it stays
        // visible.
        canvas.drawARGB(0x88, 0, 0, 0)
        pagePreviewFog.invalidate()

        return rectF
    }

    companion object {
        const val ROUND_RECT_SIZE = 4F
    }
}
