// Stand-in for the sign-in SDK's confirmation help screen: its contract and a fragment whose
// actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.confirmationHelp

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface ConfirmationHelp {
    sealed class Action {
        object ShowSupport : Action()
    }
}

class ConfirmationHelpFragment : Fragment() {
    val viewModel = RuntimeViewModel<ConfirmationHelp.Action>()

    companion object {
        @JvmStatic fun viewModelOf(f: ConfirmationHelpFragment) = f.viewModel
    }
}
