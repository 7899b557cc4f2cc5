// Stand-in for the sign-in SDK's phone confirmation screen: its contract and a fragment holding
// the values its listeners read; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.phone.confirm

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface PhoneConfirm {
    sealed class Action {
        data class Forgot(val processType: String, val processId: String) : Action()
        data class Retry(val processType: String, val processId: String) : Action()
    }
}

class PhoneConfirmFragment : Fragment() {
    val viewModel = RuntimeViewModel<PhoneConfirm.Action>()
    lateinit var processType: String
    lateinit var processId: String

    companion object {
        @JvmStatic fun processIdOf(f: PhoneConfirmFragment) = f.processId
    }
}
