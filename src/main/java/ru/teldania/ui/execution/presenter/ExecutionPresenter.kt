/*
 * Drives the order execution screen from order statuses that arrive in two ways: a one-off
 * RequestActualOrder fetch, and live updates from a DobroPusher created in onCreate and
 * disconnected in onDestroy. Both routes end in updateView, which maps the status string to one
 * view step.
 */
package ru.teldania.ui.execution.presenter

import ru.teldania.ui.execution.model.DobroPusher
import ru.teldania.ui.execution.view.IExecutionView
import ru.teldania.web.request.models.order.RequestActualOrder
import ru.teldania.web.response.models.order.OrderModel

class ExecutionPresenter(val user_id: Long, val view: IExecutionView) : IExecutionPresenter {

  private var pusher: DobroPusher? = null

  // Listens to order.updated on the user's channel from creation until onDestroy.
  override fun onCreate() {
    pusher = DobroPusher(user_id, this)
  }

  override fun onDestroy() {
    pusher?.disconnect()
    pusher = null
  }

  override fun getActualOrder(token: String) {
    RequestActualOrder(token).requestAsync(object :RequestActualOrder.ResultListener {
      override fun onSuccessActualOrder(order: OrderModel?) {
        order?.let { updateView(it) }
      }

      override fun onFailureActualOrder(message: String?) {

      }
    })
  }

  override fun cancelOrder(reason: String) {

  }

  override fun updateView(order: OrderModel) {
    // Unknown statuses change nothing. A completed order asks for a rating only while
    // feedback_sent_at is null. The flag passed to stepPlaned is true for planned and false for
    // created.
    when(order.status) {
      "client_waiting" -> view.stepDriverOnPlace(order.driver)
      "completed" -> if (order.feedback_sent_at == null) view.showRateCompleteOrder(order)
      "driver_waiting" -> view.stepDriverOnTrip(order.driver)
      "driver_assigned" -> view.stepFoundDriver(order.driver)
      "executing" -> view.stepExecution(order.driver)
      "planned", "created"-> view.stepPlaned(order.delivery_at, order.status == "planned")
    }
  }
}
