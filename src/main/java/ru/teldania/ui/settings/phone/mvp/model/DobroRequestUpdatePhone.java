/*
 * Holds a new phone number and the header auth token, and sends the phone-change code request
 * through NetworkManager, which reports back to the given presenter.
 */
package ru.teldania.ui.settings.phone.mvp.model;

import ru.teldania.ui.settings.phone.mvp.presenter.IChangePhonePresenter;
import ru.teldania.web.NetworkManager;

public class DobroRequestUpdatePhone {

    String token;
    String mPhone;

    public DobroRequestUpdatePhone(String phone, String token) {

        this.mPhone = phone;
        this.token = token;
    }

    public void asyncRequest(IChangePhonePresenter presenter) {

        NetworkManager.getInstance().getUpdateCode(mPhone, token, presenter);
    }
}
