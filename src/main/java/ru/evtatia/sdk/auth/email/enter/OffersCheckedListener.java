/*
 * Relays every checked-state change of the bound CompoundButton to the email entry view model as
 * an OffersChecked action that carries only the new state.
 */
package ru.evtatia.sdk.auth.email.enter;

import android.widget.CompoundButton;

public final class OffersCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EmailEnterFragment fragment;

    public OffersCheckedListener(EmailEnterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.getViewModel().handleAction(new EmailEnter.Action.OffersChecked(isChecked));
    }
}
