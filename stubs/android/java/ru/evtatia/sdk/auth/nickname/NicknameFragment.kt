// Stand-in for the sign-in SDK's nickname screen: its contract and a fragment holding the config
// its listener reads; actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.nickname

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.march.RuntimeViewModel

interface Nickname {
    sealed class Action {
        data class Submit(val accessToken: String) : Action()
    }
}

class NicknameFragment : Fragment() {
    val viewModel = RuntimeViewModel<Nickname.Action>()
    lateinit var config: Lazy<Config>

    companion object {
        @JvmStatic fun viewModelOf(f: NicknameFragment) = f.viewModel
    }
}
