package ru.evtatia.sdk.auth.email.confirm;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final EmailConfirmFragment fragment;

    public SubmitClickListener(EmailConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Submit carries the value from fragment.a() plus the process id and expireAt, all read at
        // click time.
        fragment.b().handleAction(new EmailConfirm.Action.Submit(fragment.a(), EmailConfirmFragment
                ._access$getProcessId$p(fragment), EmailConfirmFragment._access$getExpireAt$p(fragment)));
    }
}
