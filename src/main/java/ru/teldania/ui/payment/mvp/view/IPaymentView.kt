/*
 * Two payment screen states: one for no stored cards, one listing them.
 */
package ru.teldania.ui.payment.mvp.view

interface IPaymentView {

    fun showNewPaymentView()

    fun showPaymentListView()

}
