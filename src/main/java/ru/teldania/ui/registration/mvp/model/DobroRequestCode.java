/*
 * Holds one phone number and sends the code request for it through NetworkManager, passing the
 * presenter along to receive the result.
 */
package ru.teldania.ui.registration.mvp.model;

import ru.teldania.ui.registration.mvp.presenter.RegistrationPresenter;
import ru.teldania.web.NetworkManager;

public class DobroRequestCode {

    String mPhone;

    public DobroRequestCode(String phone) {

        this.mPhone = phone;
    }

    public void asyncRequest(RegistrationPresenter presenter) {

        NetworkManager.getInstance().getCode(mPhone, presenter);
    }
}
