// Stand-in for the sign-in SDK's sign-in success screen: its contract and a fragment holding the
// values its listener reads; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.finishing.success

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.model.ApplicationInfo
import ru.evtatia.sdk.march.RuntimeViewModel

interface AuthFinishingSuccess {
    sealed class Action {
        data class LoadAcquire(val applicationInfo: ApplicationInfo, val processId: String) : Action()
    }
}

class AuthFinishingSuccessFragment : Fragment() {
    val viewModel = RuntimeViewModel<AuthFinishingSuccess.Action>()
    lateinit var applicationInfo: ApplicationInfo
    lateinit var processId: String

    companion object {
        @JvmStatic fun processIdOf(f: AuthFinishingSuccessFragment) = f.processId
    }
}
