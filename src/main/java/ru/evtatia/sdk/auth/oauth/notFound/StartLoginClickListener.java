/*
 * On click, sends a StartLogin action with the fragment's process id to the OAuth not-found view
 * model; it is the login counterpart of the enrollment listener in this package.
 */
package ru.evtatia.sdk.auth.oauth.notFound;

import android.view.View;

public final class StartLoginClickListener implements View.OnClickListener {
    public final OauthNotFoundFragment fragment;

    public StartLoginClickListener(OauthNotFoundFragment oauthNotFoundFragment) {
        this.fragment = oauthNotFoundFragment;
    }

    @Override
    public final void onClick(View view) {
        OauthNotFoundFragment.viewModelOf(this.fragment).handleAction(new OauthNotFound.Action.StartLogin(OauthNotFoundFragment.processIdOf(this.fragment)));
    }
}
