// Stand-in for the sign-in SDK's forced account migration screen: its contract and a fragment
// holding the values its listener reads; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.migration.hardMigration

import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.march.RuntimeViewModel

interface HardMigration {
    sealed class Action {
        data class Confirm(val uid: String, val processType: String, val processId: String, val expireAt: OffsetDateTime) : Action()
    }
}

class HardMigrationFragment : Fragment() {
    val viewModel = RuntimeViewModel<HardMigration.Action>()
    lateinit var uid: String
    lateinit var processType: String
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    companion object {
        @JvmStatic fun viewModelOf(f: HardMigrationFragment) = f.viewModel
        @JvmStatic fun uidOf(f: HardMigrationFragment) = f.uid
        @JvmStatic fun processTypeOf(f: HardMigrationFragment) = f.processType
        @JvmStatic fun processIdOf(f: HardMigrationFragment) = f.processId
        @JvmStatic fun expireAtOf(f: HardMigrationFragment) = f.expireAt
    }
}
