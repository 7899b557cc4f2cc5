/*
 * Presenter contract for order execution: lifecycle, order fetch, cancel and view updates.
 */
package ru.teldania.ui.execution.presenter

import ru.teldania.web.response.models.order.OrderModel

interface IExecutionPresenter {

  fun onCreate()
  fun onDestroy()

  fun getActualOrder(token: String)
  fun cancelOrder(reason: String)
  fun updateView(order: OrderModel)
}
