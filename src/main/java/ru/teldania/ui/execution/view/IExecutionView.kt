package ru.teldania.ui.execution.view

import android.content.Context
import ru.teldania.storage.realm.models.DriverModel
import ru.teldania.web.response.models.order.OrderModel

/**
 * One step per order status; the presenter picks the step from the order it receives.
 */
interface IExecutionView {

  fun getContext(): Context

  fun goToMain()

  fun stepPlaned(delivery_time: Long, isPlanned: Boolean)

  fun stepFoundDriver(driver: DriverModel?)

  fun stepDriverOnTrip(driver: DriverModel?)

  fun stepDriverOnPlace(driver: DriverModel?)

  fun stepExecution(driver: DriverModel?)

  fun showCancelOrder()

  fun showRateCompleteOrder(order: OrderModel)
}
