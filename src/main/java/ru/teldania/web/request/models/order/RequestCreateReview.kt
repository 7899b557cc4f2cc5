/*
 * Pairs a float rating with review text, which is empty unless given.
 */
package ru.teldania.web.request.models.order

class RequestCreateReview(val rate: Float, val body: String = "")
