// Stand-in for the sign-in SDK's technical support screen: its contract and a fragment whose
// actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.support

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface TechnicalSupport {
    sealed class Action {
        object OpenContacts : Action()
    }
}

class TechnicalSupportFragment : Fragment() {
    val viewModel = RuntimeViewModel<TechnicalSupport.Action>()
}
