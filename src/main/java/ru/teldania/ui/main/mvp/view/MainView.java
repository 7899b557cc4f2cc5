/*
 * Declares what the main presenter asks of its screen: showing an address, setting up the swipe
 * panel and moving the camera.
 */
package ru.teldania.ui.main.mvp.view;

import ru.teldania.mvp.BaseMvpView;
import ru.teldania.web.response.models.location.DobroLocation;

public interface MainView extends BaseMvpView {

    void setupAddress(DobroLocation loc);

    void setupSwipePanel();

    void moveCamera(double lat, double lng);

}
