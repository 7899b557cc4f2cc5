/*
 * On click, sends the view model a Retry action carrying the fragment's current email and process
 * id, both read when the click happens.
 */
package ru.evtatia.sdk.auth.email.confirm;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final EmailConfirmFragment fragment;

    public RetryClickListener(EmailConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().handleAction(new EmailConfirm.Action.Retry(fragment.getEmail(), EmailConfirmFragment
                .processIdOf(fragment)));
    }
}
