package ru.evtatia.sdk.auth.email.confirm;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final EmailConfirmFragment fragment;

    public SubmitClickListener(EmailConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Submit carries the email plus the process id and expireAt, all read at
        // click time.
        fragment.getViewModel().handleAction(new EmailConfirm.Action.Submit(fragment.getEmail(), EmailConfirmFragment
                .processIdOf(fragment), EmailConfirmFragment.expireAtOf(fragment)));
    }
}
