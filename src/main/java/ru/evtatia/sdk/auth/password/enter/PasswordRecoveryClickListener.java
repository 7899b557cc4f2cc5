/*
 * Sends the stateless PasswordRecovery singleton action to the password-entry view model on click;
 * unlike submit, it carries no password or process data from the fragment.
 */
package ru.evtatia.sdk.auth.password.enter;

import android.view.View;

public final class PasswordRecoveryClickListener implements View.OnClickListener {
    public final PasswordEnterFragment fragment;

    public PasswordRecoveryClickListener(PasswordEnterFragment passwordEnterFragment) {
        this.fragment = passwordEnterFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(PasswordEnter.Action.PasswordRecovery.INSTANCE);
    }
}
