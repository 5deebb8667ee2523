package com.evsanor.pressreader.android.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evsanor.globe2go.android.R
import navigation.TransactionOptions
import wh.BaseFragment2

/**
 * A fragment that shows a stack of screens: navigate puts a screen on top, the back key takes the
 * top one off (unless the screen handles the key itself), and the screen below shows again. The
 * navigation activity has two routers, one for the main screens and one for dialogs.
 */
open class RouterFragment : BaseFragment2() {

    /** Id of the container the screens are put in. */
    var containerId: Int = View.generateViewId()
        private set

    /** The screens of the stack, bottom first. */
    val fragmentList: List<BaseFragment2>
        get() = if (isAdded) childFragmentManager.fragments.filterIsInstance<BaseFragment2>() else emptyList()

    val fragmentCount: Int
        get() = fragmentList.size

    /** True while the router is on screen with at least one screen in it. */
    fun isActive(): Boolean = isAdded && !isHidden && fragmentCount > 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        layout.id = containerId
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return layout
    }

    fun getTopBaseFragment(): BaseFragment2? = fragmentList.lastOrNull()

    /** Puts the screen on top of the stack. */
    fun navigate(fragment: Fragment) {
        replaceFragment(fragment)
    }

    /** Same as navigate. */
    fun openFragment(fragment: Fragment) {
        replaceFragment(fragment)
    }

    /**
     * Puts the screen on top of the stack; the screen below stays in the stack and shows again when
     * this one is taken off. transaction can set animations.
     */
    fun replaceFragment(fragment: Fragment, transaction: FragmentTransaction.() -> Unit = {}) {
        if (!isAdded) return
        val manager = childFragmentManager
        val tx = manager.beginTransaction()
        tx.transaction()
        val top = manager.findFragmentById(containerId)
        if (top != null) {
            tx.hide(top)
        }
        tx.add(containerId, fragment, fragment.javaClass.name)
        tx.addToBackStack(fragment.javaClass.name)
        tx.commitAllowingStateLoss()
    }

    /** Same as replaceFragment, with the fragment animations. */
    fun replaceFragmentAnimated(fragment: Fragment) {
        replaceFragment(fragment) {
            setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /** Takes the top screen off; false when there was none. */
    fun popFragment(): Boolean {
        if (!isAdded) return false
        val manager = childFragmentManager
        if (manager.backStackEntryCount == 0) return false
        manager.popBackStack()
        return true
    }

    /** Takes the top screen off. */
    fun dismissCurrent() {
        popFragment()
    }

    /** Leaves the screen on top for the one below it. */
    fun navigateBack() {
        popFragment()
    }

    /** Same as clear. */
    fun clearStack() = clear()

    /** Takes every screen off. */
    fun clear() {
        if (!isAdded) return
        val manager = childFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Set where the last screen stays and back goes on to the activity (a screen hosted alone). */
    var keepsLastScreen = false

    /**
     * The back key: the top screen may handle it; otherwise it is taken off, the last one too
     * unless [keepsLastScreen]. False when the router has nothing to go back to, so the activity decides.
     */
    override fun handleBack(): Boolean {
        val top = getTopBaseFragment() ?: return false
        if (top.handleBack()) return true
        if (fragmentCount > 1 || !keepsLastScreen) {
            return popFragment()
        }
        return false
    }

    /** Same as handleBack; when nothing is left to go back to, the activity goes back. */
    override fun onBackPressed() {
        if (!handleBack()) {
            activity?.onBackPressed()
        }
    }

    /** The screens of the stack, bottom first. */
    fun components(): List<BaseFragment2> = fragmentList

    /** How many screens were put on the stack and not taken off yet. */
    fun backStackCount(): Int = if (isAdded) childFragmentManager.backStackEntryCount else 0

    /** Runs the options' onRestored each time a screen is taken off the stack. */
    fun setTransactionOptions(options: TransactionOptions) {
        transactionOptions = options
    }

    private var transactionOptions: TransactionOptions? = null
    private var stackDepth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, containerId) ?: containerId
        super.onCreate(savedInstanceState)
        stackDepth = childFragmentManager.backStackEntryCount
        childFragmentManager.addOnBackStackChangedListener {
            val depth = childFragmentManager.backStackEntryCount
            if (depth < stackDepth) {
                transactionOptions?.onRestored?.invoke(this, childFragmentManager.findFragmentById(containerId))
            }
            stackDepth = depth
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    fun registerFragmentLifecycleCallbacks(callbacks: FragmentManager.FragmentLifecycleCallbacks) {
        childFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
    }

    private companion object {
        const val KEY_CONTAINER_ID = "router_container_id"
    }
}
