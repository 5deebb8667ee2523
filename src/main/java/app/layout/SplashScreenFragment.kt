/*
 * Splash screen that switches between a loading state, with a progress bar and a hidden logo and
 * buttons, and a ready state that shows the logo, the caption and the sign-in and try-for-free
 * buttons. The view starts with no logo image and no progress bar. Try-for-free is wired to
 * SplashClickListener and sign-in to OnClickListenerV2. Fragment results are forwarded to the
 * listener, and the method returns false when none is set.
 */
package app.layout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evsanor.globe2go.android.R
import wh.BaseFragment2
import app.ui.listeners.OnClickListenerV2

class SplashScreenFragment() : ZiSplashBase() {

    override fun showLoading() {
        val view = view ?: return

        val centerLogo = view.findViewById(R.id.center_logo) as RelativeLayout
        // A container without a layout transition means no animation, so the buttons become
        // INVISIBLE and keep their space; otherwise they become GONE and the animated layout
        // collapses them.
        val noAnimation = centerLogo.layoutTransition == null
        setLogo(View.INVISIBLE)
        view.findViewById<View>(R.id.caption).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.splash_sign_in).visibility = if (noAnimation) View.INVISIBLE else View.GONE
        view.findViewById<View>(R.id.splash_try_for_free).visibility = if (noAnimation) View.INVISIBLE else View.GONE
        view.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE

    }

    override fun showButtons() {
        view ?: return

        view?.run {
            setLogo(View.VISIBLE)
            findViewById<View>(R.id.caption).visibility = View.VISIBLE
            findViewById<View>(R.id.splash_sign_in).visibility = View.VISIBLE
            findViewById<View>(R.id.splash_try_for_free).visibility = View.VISIBLE
            findViewById<View>(R.id.progressBar).visibility = View.GONE

            (findViewById<View>(R.id.buttons_view) as ViewGroup).run {
                // Only containers that have a layout transition get a RemoveTransitionListener;
                // the others are left as they are.
                layoutTransition?.addTransitionListener(RemoveTransitionListener(this))
            }
            (findViewById<View>(R.id.center_logo) as ViewGroup).run {
                layoutTransition?.addTransitionListener(RemoveTransitionListener(this))
            }
        }

    }

    /**
     * Loads the logo drawable only while it is visible and clears it otherwise, so the bitmap is
     * not held while hidden; a missing view or ImageView makes this a no-op.
     */
    fun setLogo(visibility: Int) {
        val view = view ?: return
        val imageView = view.findViewById(R.id.logo1) as ImageView?
        if (imageView != null) {
            imageView.visibility = visibility
            if (visibility == View.VISIBLE) {
                imageView.setImageResource(R.drawable.logo)
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        view.findViewById<ImageView>(R.id.logo1).setImageDrawable(null)
        view.findViewById<View>(R.id.progressBar).visibility = View.GONE
        view.findViewById<View>(R.id.powered_by_pressreader).visibility = View.GONE
        view.findViewById<View>(R.id.splash_try_for_free).setOnClickListener(SplashClickListener(this, 0))
        view.findViewById<View>(R.id.splash_sign_in).setOnClickListener(OnClickListenerV2(this, 2))
        return view
    }

    override fun onFragmentResult(fragment: BaseFragment2, req: Int, args: Intent?): Boolean {
        return listener?.onFragmentResult(fragment, req, args) ?: false
    }

    companion object {

    }

}
