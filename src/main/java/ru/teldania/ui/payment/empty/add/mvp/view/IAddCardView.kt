/*
 * Callbacks the add-card presenter drives: progress, 3-D Secure redirect, result, and a Context
 * for preferences.
 */
package ru.teldania.ui.payment.empty.add.mvp.view

import android.content.Context

interface IAddCardView {

    fun showProgress()

    fun hideProgress()

    fun show3dSecure(outUrl: String, query: String)

    fun onSuccess()

    fun onFailure(message: String)

    fun getContext(): Context

}
