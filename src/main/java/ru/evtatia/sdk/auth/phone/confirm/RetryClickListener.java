/*
 * Sends a Retry action with the fragment's process type and process id to the phone-confirmation
 * view model, using the same inputs as the Forgot listener beside it.
 */
package ru.evtatia.sdk.auth.phone.confirm;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final PhoneConfirmFragment fragment;

    public RetryClickListener(PhoneConfirmFragment phoneConfirmFragment) {
        this.fragment = phoneConfirmFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(new PhoneConfirm.Action.Retry(this.fragment.getProcessType(), PhoneConfirmFragment.processIdOf(this.fragment)));
    }
}
