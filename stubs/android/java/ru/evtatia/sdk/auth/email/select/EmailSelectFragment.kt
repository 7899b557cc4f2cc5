// Stand-in for the sign-in SDK's email selection screen: its contract and a fragment holding the
// values its listeners read; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.email.select

import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.march.RuntimeViewModel

interface EmailSelect {
    sealed class Action {
        object OpenEmailSelectorDialog : Action()
        data class SendEmail(val processId: String, val expireAt: OffsetDateTime) : Action()
    }
}

class EmailSelectFragment : Fragment() {
    val viewModel = RuntimeViewModel<EmailSelect.Action>()
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    companion object {
        @JvmStatic fun processIdOf(f: EmailSelectFragment) = f.processId
        @JvmStatic fun expireAtOf(f: EmailSelectFragment) = f.expireAt
    }
}
