/*
 * Callback for reporting that an order has been canceled.
 */
package ru.teldania.ui.execution

interface OrderCanceledListener {

  fun onOrderCanceled()
}
