package ru.evtatia.sdk.auth.finishing.success;

import android.view.View;

import ru.evtatia.sdk.auth.model.ApplicationInfo;

public final class AcquireClickListener implements View.OnClickListener {
    public final AuthFinishingSuccessFragment fragment;

    public AcquireClickListener(AuthFinishingSuccessFragment fragment, ApplicationInfo applicationInfo) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // LoadAcquire is built from the application info and the process id, both read when the click
        // happens.
        fragment.getViewModel().handleAction(new AuthFinishingSuccess.Action.LoadAcquire(fragment.getApplicationInfo(),
                AuthFinishingSuccessFragment.processIdOf(fragment)));
    }
}
