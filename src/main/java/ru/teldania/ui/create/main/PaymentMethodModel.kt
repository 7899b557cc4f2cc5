/*
 * Serializable pair of a payment method code and a card id.
 */
package ru.teldania.ui.create.main

import java.io.Serializable

data class PaymentMethodModel(var payment_method: Int,
                              var card_id: Int) : Serializable {
}
