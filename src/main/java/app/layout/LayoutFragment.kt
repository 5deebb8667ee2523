package app.layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import wh.BaseFragment2

/**
 * A screen that shows one layout, given as the "layoutId" argument, with a primary and a secondary
 * action; its listener decides what they do.
 */
open class LayoutFragment(args: Bundle? = null) : BaseFragment2(args) {

    interface Listener {
        fun onPrimaryAction()

        fun onSecondaryAction()
    }

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = args.getInt(ARG_LAYOUT_ID, 0)
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    companion object {
        const val ARG_LAYOUT_ID = "layoutId"
    }
}
