/*
 * Hands the shared OpenSuggestions singleton action to the phone-selection view model on click; no
 * fragment state is read, so every click sends the same object.
 */
package ru.evtatia.sdk.auth.phone.select;

import android.view.View;

public final class OpenSuggestionsClickListener implements View.OnClickListener {
    public final PhoneSelectFragment fragment;

    public OpenSuggestionsClickListener(PhoneSelectFragment phoneSelectFragment) {
        this.fragment = phoneSelectFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().handleAction(PhoneSelect.Action.OpenSuggestions.INSTANCE);
    }
}
