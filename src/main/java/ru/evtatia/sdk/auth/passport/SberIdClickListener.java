/*
 * One listener class serves both directions: the unbind flag, fixed at construction, picks on each
 * click whether the profile view model receives the unbind action or the start-binding action.
 */
package ru.evtatia.sdk.auth.passport;

import android.view.View;

public final class SberIdClickListener implements View.OnClickListener {
    public final PassportProfileFragment fragment;
    public final boolean unbind;

    public SberIdClickListener(PassportProfileFragment passportProfileFragment, boolean unbind) {
        this.fragment = passportProfileFragment;
        this.unbind = unbind;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(this.unbind ? PassportProfile.Action.StartUnbindSberId.INSTANCE : PassportProfile.Action.StartBindingSberId.INSTANCE);
    }
}
