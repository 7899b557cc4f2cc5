/*
 * Presenter contract: attach or detach a view and look up a coordinate's address.
 */
package ru.teldania.ui.create.select.presenter

import ru.teldania.ui.create.select.view.ISelectView

interface ISelectPresenter {

  fun onCreate(view: ISelectView)
  fun onDestroy()

  fun getAddress(token: String, lat: Double, lon: Double)
}
