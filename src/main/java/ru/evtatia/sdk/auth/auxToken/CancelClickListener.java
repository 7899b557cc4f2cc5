/*
 * Cancels on click by setting RESULT_CANCELED on the fragment's host activity and then finishing
 * it. requireActivity throws if the fragment is detached.
 */
package ru.evtatia.sdk.auth.auxToken;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class CancelClickListener implements View.OnClickListener {
    public final AuxTokenIssueFragment fragment;

    public CancelClickListener(AuxTokenIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.requireActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
