// Stand-in for the sign-in SDK's email confirmation screen: its contract and a fragment holding
// the values its listeners read; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.email.confirm

import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.march.RuntimeViewModel

interface EmailConfirm {
    sealed class Action {
        data class Submit(val email: String, val processId: String, val expireAt: OffsetDateTime) : Action()
        data class Forgot(val email: String, val processId: String) : Action()
        data class Retry(val email: String, val processId: String) : Action()
    }
}

class EmailConfirmFragment : Fragment() {
    val viewModel = RuntimeViewModel<EmailConfirm.Action>()
    lateinit var email: String
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    companion object {
        @JvmStatic fun processIdOf(f: EmailConfirmFragment) = f.processId
        @JvmStatic fun expireAtOf(f: EmailConfirmFragment) = f.expireAt
    }
}
