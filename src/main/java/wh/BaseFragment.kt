package wh

import android.os.Bundle

/**
 * A screen that is not one of the main screens: it is shown in a router like every screen and
 * takes its arguments the same way.
 */
open class BaseFragment(args: Bundle? = null) : BaseFragment2(args)
