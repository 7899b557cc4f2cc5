// Stand-in for the payment SDK's entry point (ru.evtatia.sdk.kassa.payments): only the scan result
// hand-over. The billing service is not rebuilt; nothing here takes or confirms a payment.
package ru.evtatia.sdk.kassa.payments

import android.content.Intent

object Checkout {
    const val EXTRA_CARD_NUMBER = "cardNumber"
    const val EXTRA_EXPIRY_MONTH = "expiryMonth"
    const val EXTRA_EXPIRY_YEAR = "expiryYear"

    /** The result a card scanner returns to the SDK's card form. */
    @JvmStatic
    fun createScanBankCardIntent(cardNumber: String, expiryMonth: Int, expiryYear: Int): Intent =
        Intent().putExtra(EXTRA_CARD_NUMBER, cardNumber)
            .putExtra(EXTRA_EXPIRY_MONTH, expiryMonth)
            .putExtra(EXTRA_EXPIRY_YEAR, expiryYear)
}
