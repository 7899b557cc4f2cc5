/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package ru.teldania.ui.execution

interface ThanksCancelListener {

  fun onThanksCanceled()
}
