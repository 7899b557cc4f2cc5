// Stand-in for the sign-in SDK's "no account for this social login" screen: its contract and a
// fragment holding the process id its listeners read; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.oauth.notFound

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface OauthNotFound {
    sealed class Action {
        data class StartEnrollment(val processId: String) : Action()
        data class StartLogin(val processId: String) : Action()
    }
}

class OauthNotFoundFragment : Fragment() {
    val viewModel = RuntimeViewModel<OauthNotFound.Action>()
    lateinit var processId: String

    companion object {
        @JvmStatic fun viewModelOf(f: OauthNotFoundFragment) = f.viewModel
        @JvmStatic fun processIdOf(f: OauthNotFoundFragment) = f.processId
    }
}
