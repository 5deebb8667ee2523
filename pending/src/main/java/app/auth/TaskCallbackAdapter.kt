/*
 * Lets one wrapped object serve as any of several callbacks, casting target to the type each
 * override needs and forwarding the call, so an override that does not match the real target type
 * throws ClassCastException. The overrides complete a presenter, route a task's outcome to a
 * presenter, invoke wrapped functions, reopen a loading fragment's popup and finish an activation
 * screen.
 */
package app.auth

import com.evsanor.pressreader.android.core.Service

import actions.ActionSheet
import activation.ActivationActivity
import app.ui.BaseDialog
import publications.hub.LoadingFragment
import menus.OptionsMenu

import kotlin.Pair

/**
 * Single callback object that forwards each interface call to the wrapped target.
 */
class TaskCallbackAdapter(
        val target: Any) :
    BaseDialog.AuthorizationListener,
    xp.j_2<Any>,
    ActionSheet.ActionListener,
    n8.a_2<Any, Any>,
    xp.c_2<Any, Any, Any>,
    OptionsMenu.Listener,
    Presenter_StartViewport.CompletionListener {


    override fun onComplete() {
        val dialog = target as Presenter_StartViewport
        dialog.complete()
    }


    @Suppress("UNCHECKED_CAST")
    override fun f(task: n8.g_2<Any>): Any? {
        val presenter = target as n8.h_2<Any>
        // When task.o() is true, task.k() goes to presenter.d; otherwise task.j() goes to
        // presenter.c and must not be null. The method returns null in both cases.
        if (task.o()) {
            presenter.d(task.k())
        } else {
            presenter.c(task.j()!!)
        }
        return null
    }


    @Suppress("UNCHECKED_CAST")
    override fun d(item0: Any, item1: Any): Any {
        val function = target as Function2<Any, Any, Pair<*, *>>
        return function.invoke(item0, item1)
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(item: Any): Boolean {
        val function = target as Function1<Any, Boolean>
        return function.invoke(item)
    }

    override fun onAction(code: Int) {
        val fragment = target as LoadingFragment
        // Dismissing first leaves only one popup; it is then shown again at the anchor button when
        // that is set.
        fragment.popup?.dismiss()
        fragment.anchorButton?.let { fragment.showPopup(it) }
    }

    override fun onAuthorizationResult(isCancel: Boolean, service: Service?) {
        val presenter = target as ActivationActivity
        val viewModel = presenter.obtainViewModel()
        val session = viewModel.serviceManager.currentService()
        if (session != null) viewModel.navigator.openService("", session)
        presenter.hideProgressDialog()
        presenter.finish()
    }

}
