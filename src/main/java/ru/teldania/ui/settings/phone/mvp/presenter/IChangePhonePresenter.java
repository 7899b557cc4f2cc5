/*
 * Presenter contract for requesting a code for a new phone number and receiving its result.
 */
package ru.teldania.ui.settings.phone.mvp.presenter;

import ru.teldania.mvp.BaseMvpPresenter;

public interface IChangePhonePresenter extends BaseMvpPresenter {

    void onRequestCode(String phone);

    void onSuccess();

    void onFailure(String error);
}
