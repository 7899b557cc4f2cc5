/*
 * Declares the callback that receives a list of service records and implements the services
 * model's two load methods with empty bodies.
 */
package ru.teldania.ui.main.mvp.model;

import java.util.List;

import ru.teldania.storage.realm.models.ServiceRealmModel;

public class ServiceModelImpl implements ServicesModel {

    @Override
    public void getServices(LoadListFinished listener) {
    }

    @Override
    public void getServicesAsync(LoadListFinished listener) {
    }

    public interface LoadListFinished {
        void onFinished(List<ServiceRealmModel> items);
    }
}
