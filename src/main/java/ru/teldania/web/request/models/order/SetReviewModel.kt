/*
 * Sets feedback_sent_at to the construction time in Unix seconds.
 */
package ru.teldania.web.request.models.order

import java.util.Calendar

class SetReviewModel {
    var feedback_sent_at: Long? = 0
    init {
        val calendar = Calendar.getInstance()
        // Adding zero minutes leaves the current time unchanged.
        calendar.add(Calendar.MINUTE, 0)
        feedback_sent_at = calendar.timeInMillis / 1000
    }
    override fun toString(): String {
        return "SetReviewModel()"
    }
}
