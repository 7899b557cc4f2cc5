/*
 * Forwards a click on the password-finish screen to its view model as the argument-free Login
 * singleton action, ignoring which view was clicked.
 */
package ru.evtatia.sdk.auth.password.finish;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final PasswordFinishFragment fragment;

    public LoginClickListener(PasswordFinishFragment passwordFinishFragment) {
        this.fragment = passwordFinishFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(PasswordFinish.Action.Login.INSTANCE);
    }
}
