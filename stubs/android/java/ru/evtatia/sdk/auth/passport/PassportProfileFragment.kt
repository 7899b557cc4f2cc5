// Stand-in for the sign-in SDK's profile screen: its contract (the actions its business logic and
// listeners produce) and a fragment whose actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.passport

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountEnterOAuthCode
import ru.evtatia.sdk.auth.account.model.UserAccount
import ru.evtatia.sdk.auth.model.Failure
import ru.evtatia.sdk.auth.model.Process
import ru.evtatia.sdk.march.RuntimeViewModel

interface PassportProfile {
    sealed class State {
        data class Error(val failure: Failure) : State()
    }

    sealed class Action {
        object Retry : Action()
        object StartBindingSberId : Action()
        object StartUnbindSberId : Action()
        data class AccountSuccess(val account: UserAccount) : Action()
        data class AccountFailed(val failure: Failure) : Action()
        data class StartEmailProcess(val account: UserAccount) : Action()
        data class StartBindingSberIdSuccess(val process: ConnectSocialAccountEnterOAuthCode) : Action()
        data class BindSberIdSuccess(val account: UserAccount) : Action()
        data class BindSberIdError(val failure: Failure) : Action()
        data class BindingSberIdFailed(val failure: Failure) : Action()
        data class UnbindSberIdSuccess(val account: UserAccount) : Action()
        data class UnbindSberIdFailed(val failure: Failure) : Action()
        data class SetEmailSuccess(val process: Process) : Action()
        data class ChangeEmailFailed(val failure: Failure) : Action()
        data class SetPasswordSuccess(val process: Process) : Action()
        data class ChangePasswordFailed(val failure: Failure) : Action()
        data class SetPhoneSuccess(val process: Process) : Action()
        data class ChangePhoneFailed(val failure: Failure) : Action()
    }
}

class PassportProfileFragment : Fragment() {
    val viewModel = RuntimeViewModel<PassportProfile.Action>()

    fun retry() = viewModel.handleAction(PassportProfile.Action.Retry)
}
