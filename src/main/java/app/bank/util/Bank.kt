/*
 * Holds one bank's id, its name, its card number prefixes and an icon resource.
 */
package app.bank.util

import androidx.annotation.DrawableRes

data class Bank(
    val id: String,
    val name: BankName,
    val bins: List<String>,
    @DrawableRes val icon: Int
)
