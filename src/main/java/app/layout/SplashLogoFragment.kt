/*
 * Inflates the splash layout named by the layoutId argument. When that layout holds the powered-by
 * logo, both logos and the gradient background, it adjusts them. On small screens the powered-by
 * logo shrinks to 90 percent. A VerticalCenterListener built from the background and both logos is
 * registered to run before drawing. Layouts missing any of the four views are returned unchanged.
 */
package app.layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import wh.BaseFragment2

class SplashLogoFragment() : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = args
        val view = inflater.inflate(args.getInt(LAYOUT_ID), container, false)

        val poweredLogo = view.findViewById<View>(R.id.powered_by_pressreader)
        val logo1 = view.findViewById<View>(R.id.logo)
        val logo2 = view.findViewById<View>(R.id.logo2)
        val gradientBackground = view.findViewById<View>(R.id.gradient_background)
        if (poweredLogo != null && logo1 != null && logo2 != null && gradientBackground != null) {
            if (DisplayUtils.isSmallScreen()) {
                poweredLogo.scaleX = 0.9f
                poweredLogo.scaleY = 0.9f
            }

            view.viewTreeObserver.addOnPreDrawListener(VerticalCenterListener(gradientBackground, logo1, logo2))
        }

        return view
    }

    companion object {
        private const val LAYOUT_ID = "layoutId"

    }
}
