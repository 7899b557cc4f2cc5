/*
 * On click, builds a HardMigration Confirm action from the fragment's uid, process type, process
 * id and expireAt, all read at click time through static accessors, and passes it to the view
 * model.
 */
package ru.evtatia.sdk.auth.migration.hardMigration;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final HardMigrationFragment fragment;

    public ConfirmClickListener(HardMigrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HardMigrationFragment.viewModelOf(fragment)
                .handleAction(new HardMigration.Action.Confirm(HardMigrationFragment.uidOf(fragment),
                        HardMigrationFragment.processTypeOf(fragment),
                        HardMigrationFragment.processIdOf(fragment),
                        HardMigrationFragment.expireAtOf(fragment)));
    }
}
