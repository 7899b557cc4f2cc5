package ru.evtatia.sdk.auth.auxToken;

import android.view.View;

public final class IssueClickListener implements View.OnClickListener {
    public final AuxTokenIssueFragment fragment;

    public IssueClickListener(AuxTokenIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Builds IssueAuxToken from the fragment's access token, scopes and auth center client id,
        // read through the fragment's static accessors.
        fragment.getViewModel().handleAction(new AuxTokenIssueContract.Action.IssueAuxToken(AuxTokenIssueFragment
                .accessTokenOf(fragment), AuxTokenIssueFragment.scopesOf(fragment),
                AuxTokenIssueFragment.authCenterClientIdOf(fragment)));
    }
}
