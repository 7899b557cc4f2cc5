/*
 * On click, packs the password typed into the fragment, together with the fragment's process id
 * and expiry, into a Submit action for the password-creation view model; all values are read at
 * click time.
 */
package ru.evtatia.sdk.auth.password.create;

import android.view.View;

public final class PasswordCreateSubmitClickListener implements View.OnClickListener {
    public final PasswordCreateFragment fragment;

    public PasswordCreateSubmitClickListener(PasswordCreateFragment passwordCreateFragment) {
        this.fragment = passwordCreateFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(new PasswordCreate.Action.Submit(this.fragment.getPassword(), PasswordCreateFragment.processIdOf(this.fragment), PasswordCreateFragment.expireAtOf(this.fragment)));
    }
}
