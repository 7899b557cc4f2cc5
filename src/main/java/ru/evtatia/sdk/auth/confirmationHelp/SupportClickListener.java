/*
 * Sends the shared ShowSupport singleton to the confirmation help view model on each click,
 * reaching the view model through the fragment's static viewModelOf accessor.
 */
package ru.evtatia.sdk.auth.confirmationHelp;

import android.view.View;

public final class SupportClickListener implements View.OnClickListener {
    public final ConfirmationHelpFragment fragment;

    public SupportClickListener(ConfirmationHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ConfirmationHelpFragment.viewModelOf(fragment)
                .handleAction(ConfirmationHelp.Action.ShowSupport.INSTANCE);
    }
}
