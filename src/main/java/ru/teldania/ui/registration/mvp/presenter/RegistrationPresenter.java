/*
 * Presenter contract: start a code request for a phone number, then receive either success or an
 * error.
 */
package ru.teldania.ui.registration.mvp.presenter;

import ru.teldania.mvp.BaseMvpPresenter;

public interface RegistrationPresenter extends BaseMvpPresenter {

    void onRequestCode(String phone);

    void onSuccess();

    void onFailure(String error);
}
