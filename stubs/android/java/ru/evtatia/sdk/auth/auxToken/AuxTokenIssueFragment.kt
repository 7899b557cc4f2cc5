// Stand-in for the sign-in SDK's auxiliary token screen: its contract and a fragment holding the
// values its listeners read; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.auxToken

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.march.RuntimeViewModel

interface AuxTokenIssueContract {
    sealed class Action {
        data class IssueAuxToken(val accessToken: String, val scopes: List<String>, val authCenterClientId: String) : Action()
    }
}

class AuxTokenIssueFragment : Fragment() {
    val viewModel = RuntimeViewModel<AuxTokenIssueContract.Action>()
    lateinit var accessToken: String
    lateinit var scopes: List<String>
    lateinit var authCenterClientId: String

    companion object {
        @JvmStatic fun accessTokenOf(f: AuxTokenIssueFragment) = f.accessToken
        @JvmStatic fun scopesOf(f: AuxTokenIssueFragment) = f.scopes
        @JvmStatic fun authCenterClientIdOf(f: AuxTokenIssueFragment) = f.authCenterClientId
    }
}
