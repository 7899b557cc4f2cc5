/*
 * Sends a card cryptogram and owner name to the server and turns the reply into view calls.
 * addCard shows progress, reads the header token from preferences through the view's context, and
 * hands the request to NetworkManager with the shared listener. That listener hides progress
 * before anything else. onDestroy clears the view, so later callbacks do nothing through the safe
 * calls.
 */
package ru.teldania.ui.payment.empty.add.mvp.presenter

import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.payment.empty.add.mvp.AddCard
import ru.teldania.ui.payment.empty.add.mvp.view.IAddCardView
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.card.add.AddCardResponse

class AddCardPresenter(override var view: IAddCardView?) : IAddCardPresenter {

    override fun onCreate() {

    }

    override fun addCard(cryptogram: String, owner: String) {
        view?.showProgress()
        val manager = DobroPreferencesManager.getInstance(view?.getContext())
        val header = manager.tokenForHeader
        NetworkManager.getInstance().addCard(cryptogram, owner, header, listener)
    }

    override fun onDestroy() {
        view = null
    }

    val listener: AddCard.AddCardListener = object : AddCard.AddCardListener {
        override fun onSuccess(result: AddCardResponse) {
            view?.hideProgress()
            // A reply that needs authentication opens 3-D Secure with its url and params instead
            // of reporting success.
            if (!result.isNeed_auth) {
                view?.onSuccess()
            } else {
                view?.show3dSecure(result.url, result.params)
            }
        }

        override fun onFailure(message: String) {
            view?.hideProgress()
            view?.onFailure(message)
        }
    }

}
