/*
 * Mutable order payload whose fields start as defaults: zero coordinates, cash payment, the
 * "android" channel and no coupon. The delivery time is fixed at construction to MIN_ORDER_MINUTES
 * after the current time.
 */
package ru.teldania.web.request.models.order

import java.util.Calendar

class RequestOrderModel {
    var plan_id: Long? = 0
    var delivery: DoubleArray = doubleArrayOf(0.0, 0.0)
    var destination: DoubleArray = doubleArrayOf(0.0, 0.0)
    var notes: String? = null
    var payment_method: String = "cash"
    var delivery_at: Long
    var card_id: Int? = null
    var service_type: String = ""
    var call_reason: String? = null
    var channel : String = "android"
    var coupon: String? = null

    init {
        // Earliest delivery time, in Unix seconds
        val calendar = Calendar.getInstance()
        // For example, built at 12:00:00.900, it yields 12:15:00 in seconds, because integer
        // division drops the milliseconds.
        calendar.add(Calendar.MINUTE, MIN_ORDER_MINUTES)
        delivery_at = calendar.timeInMillis / 1000
    }

    companion object {
        val MIN_ORDER_MINUTES = 15
    }

    /**
     * notes, service_type and call_reason are left out of this text.
     */
    override fun toString(): String {
        return "RequestOrderModel(" +
                "plan_id=$plan_id, " +
                "delivery=$delivery, " +
                "destination=$destination, " +
                "payment_method=$payment_method, " +
                "delivery_at=" + "'" + delivery_at + "'" + ", " +
                "card_id=$card_id, " +
                "channel=$channel " +
                "coupon=${coupon})"
    }
}
