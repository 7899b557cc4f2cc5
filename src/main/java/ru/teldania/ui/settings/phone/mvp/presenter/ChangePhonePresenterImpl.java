/*
 * Runs the same flow as registration, but for changing the phone number of a signed-in user.
 * onRequestCode shows progress, reads the stored auth token and sends the request through
 * DobroRequestUpdatePhone. onSuccess or onFailure then ends the flow on the view. It reuses
 * RegistrationView as its screen contract.
 */
package ru.teldania.ui.settings.phone.mvp.presenter;

import ru.teldania.mvp.BaseMvpView;
import ru.teldania.storage.preferences.DobroPreferencesManager;
import ru.teldania.ui.registration.mvp.view.RegistrationView;
import ru.teldania.ui.settings.phone.mvp.model.DobroRequestUpdatePhone;

public class ChangePhonePresenterImpl implements IChangePhonePresenter {

    private RegistrationView mView;

    @Override
    public void onCreate(BaseMvpView view) {
        if (view instanceof RegistrationView) mView = (RegistrationView)view;
    }

    @Override
    public void onDestroy() {

        mView = null;
    }


    @Override
    public void onRequestCode(String phone) {

        mView.showProgress();
        // The token is read through the view's Context, so a view must be attached when this runs.
        String token = DobroPreferencesManager.getInstance(mView.getContext()).getTokenForHeader();
        DobroRequestUpdatePhone reg = new DobroRequestUpdatePhone(phone, token);
        reg.asyncRequest(this);
    }

    @Override
    public void onSuccess() {

        // Results that arrive after onDestroy are dropped.
        if (mView != null) {
            mView.hideProgress();
            mView.onResultSuccess();
        }
    }

    @Override
    public void onFailure(String error) {

        if (mView != null) {
            mView.hideProgress();
            mView.onResultError(error);
        }
    }
}
