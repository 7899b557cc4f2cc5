// Stand-in for the sign-in SDK's loading screen: its contract and a fragment whose actions go to
// its RuntimeViewModel.
package ru.evtatia.sdk.auth.loading

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface AuthLoading {
    sealed class Action {
        data class Load(val isForcedEnrollment: Boolean) : Action()
    }
}

class AuthLoadingFragment : Fragment() {
    val viewModel = RuntimeViewModel<AuthLoading.Action>()
    var isForcedEnrollment = false
}
