/*
 * On click, builds an EmailConfirm Forgot action from the fragment's email and process id, both
 * read at click time, and hands it to the view model.
 */
package ru.evtatia.sdk.auth.email.confirm;

import android.view.View;

public final class ForgotClickListener implements View.OnClickListener {
    public final EmailConfirmFragment fragment;

    public ForgotClickListener(EmailConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().handleAction(new EmailConfirm.Action.Forgot(fragment.getEmail(), EmailConfirmFragment
                .processIdOf(fragment)));
    }
}
