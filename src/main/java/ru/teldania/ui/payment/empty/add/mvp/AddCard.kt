/*
 * Holds the card being added and defines the callback pair through which an add-card request
 * reports its outcome.
 */
package ru.teldania.ui.payment.empty.add.mvp

import ru.teldania.storage.realm.models.CardModel
import ru.teldania.web.response.models.card.add.AddCardResponse

class AddCard(val card: CardModel) {

    interface AddCardListener {
        fun onSuccess(result: AddCardResponse)

        fun onFailure(message: String)
    }

    fun requestAsync(listener: AddCardListener) {

    }
}
