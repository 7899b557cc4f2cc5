/*
 * On click, asks the email selection view model to open the selector dialog by sending the shared
 * OpenEmailSelectorDialog singleton.
 */
package ru.evtatia.sdk.auth.email.select;

import android.view.View;

public final class OpenSelectorClickListener implements View.OnClickListener {
    public final EmailSelectFragment fragment;

    public OpenSelectorClickListener(EmailSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().handleAction(EmailSelect.Action.OpenEmailSelectorDialog.INSTANCE);
    }
}
