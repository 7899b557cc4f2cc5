/*
 * On click, sends the email selection view model a SendEmail action built from the fragment's
 * process id and expireAt, both read through static accessors.
 */
package ru.evtatia.sdk.auth.email.select;

import android.view.View;

public final class SendEmailClickListener implements View.OnClickListener {
    public final EmailSelectFragment fragment;

    public SendEmailClickListener(EmailSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().handleAction(new EmailSelect.Action.SendEmail(EmailSelectFragment.processIdOf(fragment),
                EmailSelectFragment.expireAtOf(fragment)));
    }
}
