/*
 * Glide target that shows a loaded cover bitmap in the premium confirmation layout and raises the
 * image card's elevation once the image is ready.
 */
package app.payment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.databinding.PremiumConfirmationBinding
import display.DisplayUtils

class CoverImageTarget(private val binding: PremiumConfirmationBinding) :
    CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        binding.ivOrder.scaleType = ImageView.ScaleType.MATRIX
        binding.ivOrder.setImageBitmap(resource)
        // Elevation is 20dp in pixels, truncated: density 2.75 gives 55, density 1.5 gives 30.
        binding.cvImageContainer.setCardElevation((20f * DisplayUtils.density).toInt().toFloat())
        binding.cvImageContainer.setMaxCardElevation((20f * DisplayUtils.density).toInt().toFloat())
    }

    /**
     * Clearing the request leaves ivOrder showing the last bitmap it was given.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
