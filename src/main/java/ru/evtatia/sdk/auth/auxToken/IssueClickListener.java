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
        // read through the _access$ accessors.
        fragment.getViewModel().handleAction(new AuxTokenIssueContract.Action.IssueAuxToken(AuxTokenIssueFragment
                ._access$getAccessToken$p(fragment), AuxTokenIssueFragment._access$getScopes$p(fragment),
                AuxTokenIssueFragment._access$getAuthCenterClientId$p(fragment)));
    }
}
