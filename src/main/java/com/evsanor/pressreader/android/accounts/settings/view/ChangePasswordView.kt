package com.evsanor.pressreader.android.accounts.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import app.api.AccountApi
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Changes the password of the service's user (v1/accounts/current/password): the current password
 * and the new one. A refused change shows the server's message on the current password; the
 * listener hears of a change made and of the view being closed.
 */
class ChangePasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Listener {
        fun onPasswordChanged()
        fun close()
    }

    var listener: Listener? = null
    var service: Service? = null
    private val disposables = CompositeDisposable()

    val currentPassword: EditText
    val newPassword: EditText

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.change_password_view, this)
        currentPassword = findViewById(R.id.change_password_current)
        newPassword = findViewById(R.id.change_password_new)
        findViewById<android.view.View>(R.id.change_password_save).setOnClickListener { save() }
        findViewById<android.view.View>(R.id.change_password_cancel).setOnClickListener { listener?.close() }
    }

    fun save() {
        disposables.add(
            AccountApi.changePassword(service, currentPassword.text.toString(), newPassword.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onPasswordChanged() }, { currentPassword.error = it.message })
        )
    }

    /** Empties the fields. */
    fun reset() {
        currentPassword.text = null
        newPassword.text = null
        currentPassword.error = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }
}
