/*
 * Contract for the add-card presenter: a nullable view, lifecycle hooks and card submission.
 */
package ru.teldania.ui.payment.empty.add.mvp.presenter

import ru.teldania.ui.payment.empty.add.mvp.view.IAddCardView

interface IAddCardPresenter {

    var view: IAddCardView?

    fun onCreate()

    fun onDestroy()

    fun addCard(cryptogram: String, owner: String)

}
