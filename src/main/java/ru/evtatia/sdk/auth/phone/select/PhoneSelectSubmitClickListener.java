/*
 * Submits the phone selection by sending a Submit action with the fragment's process id and expiry
 * to its view model, reading both values at click time.
 */
package ru.evtatia.sdk.auth.phone.select;

import android.view.View;

public final class PhoneSelectSubmitClickListener implements View.OnClickListener {
    public final PhoneSelectFragment fragment;

    public PhoneSelectSubmitClickListener(PhoneSelectFragment phoneSelectFragment) {
        this.fragment = phoneSelectFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(new PhoneSelect.Action.Submit(PhoneSelectFragment.processIdOf(this.fragment), PhoneSelectFragment.expireAtOf(this.fragment)));
    }
}
