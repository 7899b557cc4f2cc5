/*
 * On click, asks the technical-support view model to handle the OpenContacts singleton action; the
 * clicked view and all fragment state go unused.
 */
package ru.evtatia.sdk.auth.support;

import android.view.View;

public final class OpenContactsClickListener implements View.OnClickListener {
    public final TechnicalSupportFragment fragment;

    public OpenContactsClickListener(TechnicalSupportFragment technicalSupportFragment) {
        this.fragment = technicalSupportFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(TechnicalSupport.Action.OpenContacts.INSTANCE);
    }
}
