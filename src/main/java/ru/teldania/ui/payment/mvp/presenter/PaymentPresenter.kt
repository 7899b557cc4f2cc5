package ru.teldania.ui.payment.mvp.presenter

import io.realm.Realm
import io.realm.RealmChangeListener

import ru.teldania.storage.realm.models.CardModel
import ru.teldania.ui.payment.mvp.view.IPaymentView

class PaymentPresenter(override var view: IPaymentView?) : IPaymentPresenter {

    // A card added by the card form reaches Realm later, through CacheDatabaseService, and a
    // deleted one leaves it: the screen follows the stored cards.
    private val realm = Realm.getDefaultInstance()
    private val cards = realm.where(CardModel::class.java).findAll()

    override fun onCreate() {
        cards.addChangeListener(RealmChangeListener { setupView() })
    }

    override fun onDestroy() {
        view = null
        cards.removeAllChangeListeners()
        realm.close()
    }

    override fun setupView() {
        val realm = Realm.getDefaultInstance()
        // Counts every CardModel stored in the default Realm.
        val cardsCount = realm.where(CardModel::class.java).findAll().size
        realm.close()

        // Any stored card shows the list. Zero cards shows the new-payment screen instead.
        if (cardsCount > 0) {
            showPaymentListView()

        } else {
            showNewPaymentView()
        }
    }

    fun showNewPaymentView() {
        view?.showNewPaymentView()
    }

    fun showPaymentListView() {
        view?.showPaymentListView()
    }

}
