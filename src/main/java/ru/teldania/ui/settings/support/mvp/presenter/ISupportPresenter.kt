/*
 * Presenter contract for the support screen: attach a view, detach it, and send a support message.
 */
package ru.teldania.ui.settings.support.mvp.presenter

import ru.teldania.ui.settings.support.mvp.view.ISupportView

interface ISupportPresenter {
    fun onCreate(view: ISupportView)
    fun onDestroy()

    fun sendEmailToSupport(email: String, message: String)
}
