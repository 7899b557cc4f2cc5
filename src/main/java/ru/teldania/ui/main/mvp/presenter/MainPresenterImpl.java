/*
 * Connects the main view to address lookups. onCreate stores the view and has it set up its swipe
 * panel, and getAddress sends the query through the shared NetworkManager. The response listener
 * passes only a non-null location, and only while a view is attached, so responses that arrive
 * after onDestroy are dropped.
 */
package ru.teldania.ui.main.mvp.presenter;

import ru.teldania.ui.main.mvp.view.MainView;
import ru.teldania.web.NetworkManager;
import ru.teldania.web.response.models.location.DobroLocation;
import ru.teldania.web.response.models.location.LocationResponseListener;

public class MainPresenterImpl implements MainPresenter {

    MainView mainView;
    LocationResponseListener listener = new LocationResponseListener() {
        @Override
        public void onResponseLocation(DobroLocation location) {
            if (location != null) {
                if (mainView != null) {
                    mainView.setupAddress(location);
                }
            }
        }
    };

    @Override
    public void onCreate(MainView mainView) {
        this.mainView = mainView;
        mainView.setupSwipePanel();
    }

    @Override
    public void onDestroy() {
        this.mainView = null;
    }

    @Override
    public void getAddress(String address, double lat, double lng) {
        NetworkManager.getInstance().getAddress(address, lat, lng, listener);
    }


}
