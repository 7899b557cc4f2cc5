/*
 * Starts enrollment from the OAuth not-found screen: on click it sends a StartEnrollment action,
 * tagged with the fragment's current process id, to that fragment's view model.
 */
package ru.evtatia.sdk.auth.oauth.notFound;

import android.view.View;

public final class StartEnrollmentClickListener implements View.OnClickListener {
    public final OauthNotFoundFragment fragment;

    public StartEnrollmentClickListener(OauthNotFoundFragment oauthNotFoundFragment) {
        this.fragment = oauthNotFoundFragment;
    }

    @Override
    public final void onClick(View view) {
        OauthNotFoundFragment.viewModelOf(this.fragment).handleAction(new OauthNotFound.Action.StartEnrollment(OauthNotFoundFragment.processIdOf(this.fragment)));
    }
}
