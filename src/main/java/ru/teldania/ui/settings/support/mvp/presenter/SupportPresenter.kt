/*
 * Validates a support email and message, sends them through NetworkManager and reports the outcome
 * to the attached view. The view is held from onCreate until onDestroy. Every view call goes
 * through a null-safe reference, so results that arrive after onDestroy are dropped. The shared
 * listener field turns the network callbacks into a hide-progress call followed by a success or
 * failure callback on the view.
 */
package ru.teldania.ui.settings.support.mvp.presenter

import android.text.TextUtils
import android.util.Patterns

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.settings.support.mvp.view.ISupportView
import ru.teldania.web.NetworkManager

class SupportPresenter : ISupportPresenter {

    var mView: ISupportView? = null

    override fun sendEmailToSupport(email: String, message: String) {
        // This checks the trimmed text, so surrounding spaces still pass, and the trimmed text is
        // what gets sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            mView?.onFailureResult(R.string.ui_email_validation_error)
            return
        }

        // Only a non-empty message starts a request; the email is already known to be non-empty
        // here.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(message)) {
            mView?.onShowProgress()

            val prefs = DobroPreferencesManager.getInstance(mView?.context)
            val token = prefs.tokenForHeader

            NetworkManager.getInstance().emailSupport(email.trim(), message, token, listener)
        }
    }

    override fun onCreate(view: ISupportView) {
        this.mView = view
    }

    override fun onDestroy() {
        this.mView = null
    }

    val listener = object : EmailSupportListener {
        override fun onSuccess() {
            mView?.onHideProgress()
            mView?.onSuccessResult()
        }

        override fun onFailure(message: String) {
            mView?.onHideProgress()
            mView?.onFailureResult(message)
        }
    }

    interface EmailSupportListener {
        fun onSuccess()
        fun onFailure(message: String)
    }
}
