/*
 * Payment screen presenter contract: lifecycle hooks and choosing the view to show.
 */
package ru.teldania.ui.payment.mvp.presenter

import ru.teldania.ui.payment.mvp.view.IPaymentView

interface IPaymentPresenter {

    val view: IPaymentView?

    fun onCreate()
    fun onDestroy()

    fun setupView()

}
