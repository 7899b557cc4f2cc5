// Stand-in for the sign-in SDK's password creation screen: its contract and a fragment holding
// the values its listener reads; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.password.create

import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.march.RuntimeViewModel

interface PasswordCreate {
    sealed class Action {
        data class Submit(val password: String, val processId: String, val expireAt: OffsetDateTime) : Action()
    }
}

class PasswordCreateFragment : Fragment() {
    val viewModel = RuntimeViewModel<PasswordCreate.Action>()
    lateinit var password: String
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    companion object {
        @JvmStatic fun processIdOf(f: PasswordCreateFragment) = f.processId
        @JvmStatic fun expireAtOf(f: PasswordCreateFragment) = f.expireAt
    }
}
