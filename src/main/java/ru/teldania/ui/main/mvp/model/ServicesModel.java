package ru.teldania.ui.main.mvp.model;

/**
 * Loads the service list, either at once or in the background.
 */
public interface ServicesModel {

    void getServices(ServiceModelImpl.LoadListFinished listener);

    void getServicesAsync(ServiceModelImpl.LoadListFinished listener);
}
