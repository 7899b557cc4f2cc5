/*
 * Holds a nullable view between onCreate and onDestroy and forwards address lookups to the
 * NetworkManager singleton, passing its own listener. A returned location reaches the view only if
 * the location is non-null and a view is still attached.
 */
package ru.teldania.ui.create.select.presenter

import ru.teldania.ui.create.select.view.ISelectView
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.location.DobroLocation
import ru.teldania.web.response.models.location.LocationResponseListener

class SelectPresenter : ISelectPresenter {

  var view: ISelectView? = null

  override fun onCreate(view: ISelectView) {
    this.view = view
  }

  override fun onDestroy() {
    view = null
  }

  override fun getAddress(token: String, lat: Double, lon: Double) {
    NetworkManager.getInstance().getAddress(token, lat, lon, listener)
  }

  internal var listener: LocationResponseListener = object : LocationResponseListener {
    override fun onResponseLocation(location: DobroLocation?) {
      if (location != null) {
        view?.setupAddress(location)
      }
    }
  }
}
