/*
 * Holds a bank name in Russian and in English.
 */
package app.bank.util

data class BankName(val ruName: String, val enName: String)
