/*
 * Mutable order record holding ids, coordinate arrays, nested driver and plan models, payment
 * details and Long timestamps. Only status ("created") and notes (empty) have defaults, and only
 * driver and feedback_sent_at are nullable; because those defaults sit before required parameters,
 * callers omitting them must name the later arguments.
 */
package ru.teldania.web.response.models.order

import ru.teldania.storage.realm.models.DriverModel
import ru.teldania.storage.realm.models.PlanModel

class OrderModel(
    var id: Long,
    var user_id: Long,
    var plan_id: Long,
    var driver_id: Long,
    var delivery: Array<Double>,
    var destination: Array<Double>,
    var driver: DriverModel?,
    var status: String = "created",
    var payment_method: String,
    var delivery_at: Long,
    var notes: String = "",
    var cost: Float,
    var number: Int,
    var plan: PlanModel,
    var departed_at: Long,
    var created_at: Long,
    var updated_at : Long,
    var completed_at: Long,
    var feedback_sent_at: Long?,
    var distance: Double,
    var card_id: Long
) {

    /**
     * Prints a subset of fields over several lines, leaving out destination, plan, plan_id,
     * delivery_at and the created, updated and feedback timestamps.
     */
    override fun toString(): String {
        return "OrderModel(id=$id, number=$number, user_id=$user_id\n driver_id=$driver_id \ndelivery=$delivery, driver=$driver, status=$status, payment_method=$payment_method, notes='$notes', cost=$cost,\n departed_at=$departed_at, completed_at=$completed_at, distance=$distance, \n card_id=$card_id)"
    }


}
