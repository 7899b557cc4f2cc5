/*
 * On click, asks the phone-confirmation view model to handle a Forgot action built from the
 * fragment's current process type and process id, both read at click time.
 */
package ru.evtatia.sdk.auth.phone.confirm;

import android.view.View;

public final class ForgotClickListener implements View.OnClickListener {
    public final PhoneConfirmFragment fragment;

    public ForgotClickListener(PhoneConfirmFragment phoneConfirmFragment) {
        this.fragment = phoneConfirmFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(new PhoneConfirm.Action.Forgot(this.fragment.getProcessType(), PhoneConfirmFragment.processIdOf(this.fragment)));
    }
}
