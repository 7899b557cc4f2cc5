/*
 * Turns a click into a StartMigration action for the soft-migration fragment's view model; the
 * clicked view is ignored, so one listener can serve any button.
 */
package ru.evtatia.sdk.auth.migration.softMigration;

import android.view.View;

public final class StartMigrationClickListener implements View.OnClickListener {
    public final SoftMigrationFragment fragment;

    public StartMigrationClickListener(SoftMigrationFragment softMigrationFragment) {
        this.fragment = softMigrationFragment;
    }

    @Override
    public final void onClick(View view) {
        SoftMigrationFragment.viewModelOf(this.fragment).handleAction(SoftMigration.Action.StartMigration.INSTANCE);
    }
}
