// Stand-in for the sign-in SDK's email entry screen: its contract and a fragment whose actions go
// to its RuntimeViewModel.
package ru.evtatia.sdk.auth.email.enter

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface EmailEnter {
    sealed class Action {
        data class OffersChecked(val isChecked: Boolean) : Action()
    }
}

class EmailEnterFragment : Fragment() {
    val viewModel = RuntimeViewModel<EmailEnter.Action>()
}
