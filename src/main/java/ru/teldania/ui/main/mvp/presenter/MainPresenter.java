package ru.teldania.ui.main.mvp.presenter;

import ru.teldania.ui.main.mvp.view.MainView;

/**
 * Presenter of the main screen: takes its view in onCreate and resolves addresses for the map.
 */
public interface MainPresenter {

    void onCreate(MainView mainView);

    void onDestroy();

    void getAddress(String address, double lat, double lng);
}
