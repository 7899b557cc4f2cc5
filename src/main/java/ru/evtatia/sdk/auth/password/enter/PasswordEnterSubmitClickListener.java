/*
 * Submits the typed password together with the fragment's process type, process id and expiry, all
 * read at click time.
 */
package ru.evtatia.sdk.auth.password.enter;

import android.view.View;

import ru.evtatia.sdk.auth.R;
import ru.evtatia.sdk.auth.ui.TextInputView;

public final class PasswordEnterSubmitClickListener implements View.OnClickListener {
    public final PasswordEnterFragment fragment;

    public PasswordEnterSubmitClickListener(PasswordEnterFragment passwordEnterFragment) {
        this.fragment = passwordEnterFragment;
    }

    @Override
    public final void onClick(View view) {
        // String.valueOf turns a null editable text into the string "null" rather than throwing.
        // The cast requires the password view to be a TextInputView.
        this.fragment.getViewModel().handleAction(new PasswordEnter.Action.Submit(String.valueOf(((TextInputView) this.fragment._$_findCachedViewById(R.id.password)).getEditText().getText()), this.fragment.getProcessType(), PasswordEnterFragment.processIdOf(this.fragment), PasswordEnterFragment.expireAtOf(this.fragment)));
    }
}
