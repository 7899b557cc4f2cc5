/*
 * Screen contract for moving the camera and showing a resolved address.
 */
package ru.teldania.ui.create.select.view

import ru.teldania.web.response.models.location.DobroLocation

interface ISelectView {

  fun moveCamera(latitude: Double, longitude: Double)
  fun setupAddress(address: DobroLocation)
}
