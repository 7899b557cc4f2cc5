// Stand-in for the sign-in SDK's optional account migration screen: its contract and a fragment
// whose actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.migration.softMigration

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface SoftMigration {
    sealed class Action {
        object StartMigration : Action()
    }
}

class SoftMigrationFragment : Fragment() {
    val viewModel = RuntimeViewModel<SoftMigration.Action>()

    companion object {
        @JvmStatic fun viewModelOf(f: SoftMigrationFragment) = f.viewModel
    }
}
