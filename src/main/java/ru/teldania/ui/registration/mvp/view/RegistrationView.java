/*
 * Screen contract for the phone code request: turn progress on and off, then show success or an
 * error message.
 */
package ru.teldania.ui.registration.mvp.view;

import ru.teldania.mvp.BaseMvpView;

public interface RegistrationView extends BaseMvpView {

    void showProgress();

    void hideProgress();

    void onResultSuccess();

    void onResultError(String errorMessage);

}
