/*
 * Holds one cancellation reason string in the cancel_reason field.
 */
package ru.teldania.web.request.models.order

class RequestCancelModel(val cancel_reason: String)
