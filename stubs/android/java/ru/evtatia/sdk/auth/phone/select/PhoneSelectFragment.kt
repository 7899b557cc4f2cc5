// Stand-in for the sign-in SDK's phone selection screen: its contract and a fragment holding the
// values its listener reads; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.phone.select

import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.march.RuntimeViewModel

interface PhoneSelect {
    sealed class Action {
        object OpenSuggestions : Action()
        data class Submit(val processId: String, val expireAt: OffsetDateTime) : Action()
    }
}

class PhoneSelectFragment : Fragment() {
    val viewModel = RuntimeViewModel<PhoneSelect.Action>()
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    companion object {
        @JvmStatic fun processIdOf(f: PhoneSelectFragment) = f.processId
        @JvmStatic fun expireAtOf(f: PhoneSelectFragment) = f.expireAt
    }
}
