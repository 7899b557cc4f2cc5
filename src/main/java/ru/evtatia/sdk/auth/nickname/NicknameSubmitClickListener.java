/*
 * Sends a nickname Submit action to the fragment's view model, carrying the access token read from
 * the fragment's config at click time.
 */
package ru.evtatia.sdk.auth.nickname;

import android.view.View;

import ru.evtatia.sdk.march.RuntimeViewModel;

public final class NicknameSubmitClickListener implements View.OnClickListener {
    public final NicknameFragment fragment;

    public NicknameSubmitClickListener(NicknameFragment nicknameFragment) {
        this.fragment = nicknameFragment;
    }

    @Override
    public final void onClick(View view) {
        RuntimeViewModel runtimeViewModel = NicknameFragment.viewModelOf(this.fragment);
        String accessToken = this.fragment.config.getValue().getAccessToken();
        // A null token throws IllegalArgumentException, so no Submit is ever sent without one.
        if (accessToken != null) {
            runtimeViewModel.handleAction(new Nickname.Action.Submit(accessToken));
            return;
        }
        throw new IllegalArgumentException("Required value was null.");
    }
}
