/*
 * Drives the registration code request. onRequestCode shows progress on the view and sends the
 * phone number through DobroRequestCode. The network layer later calls onSuccess or onFailure,
 * which hide the progress and report the outcome. The view is held only between onCreate and
 * onDestroy.
 */
package ru.teldania.ui.registration.mvp.presenter;

import ru.teldania.mvp.BaseMvpView;
import ru.teldania.ui.registration.mvp.model.DobroRequestCode;
import ru.teldania.ui.registration.mvp.view.RegistrationView;

public class RegistrationPresenterImpl implements RegistrationPresenter {

    private RegistrationView mView;

    @Override
    public void onCreate(BaseMvpView view) {
        // A view of any other type is ignored, and mView keeps its earlier value.
        if (view instanceof RegistrationView) mView = (RegistrationView)view;
    }

    @Override
    public void onDestroy() {

        mView = null;
    }


    @Override
    public void onRequestCode(String phone) {

        // Precondition: onCreate has already attached a RegistrationView.
        mView.showProgress();
        DobroRequestCode reg = new DobroRequestCode(phone);
        reg.asyncRequest(this);
    }

    @Override
    public void onSuccess() {

        // The reply can arrive after onDestroy has cleared the view, and in that case it is
        // dropped.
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
