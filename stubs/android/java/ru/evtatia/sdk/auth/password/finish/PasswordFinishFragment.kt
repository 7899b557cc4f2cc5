// Stand-in for the sign-in SDK's password set screen: its contract and a fragment whose actions go
// to its RuntimeViewModel.
package ru.evtatia.sdk.auth.password.finish

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface PasswordFinish {
    sealed class Action {
        object Login : Action()
    }
}

class PasswordFinishFragment : Fragment() {
    val viewModel = RuntimeViewModel<PasswordFinish.Action>()
}
