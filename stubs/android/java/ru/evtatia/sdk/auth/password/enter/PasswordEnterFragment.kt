// Stand-in for the sign-in SDK's password entry screen: its contract and a fragment whose view is
// the password field (id password); actions go to its RuntimeViewModel.
package ru.evtatia.sdk.auth.password.enter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ui.TextInputView
import ru.evtatia.sdk.march.RuntimeViewModel

interface PasswordEnter {
    sealed class Action {
        object PasswordRecovery : Action()
        data class Submit(val password: String, val processType: String, val processId: String, val expireAt: OffsetDateTime) : Action()
    }
}

class PasswordEnterFragment : Fragment() {
    val viewModel = RuntimeViewModel<PasswordEnter.Action>()
    lateinit var processType: String
    lateinit var processId: String
    lateinit var expireAt: OffsetDateTime

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextInputView(requireContext()).apply { id = R.id.password }

    fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    companion object {
        @JvmStatic fun processIdOf(f: PasswordEnterFragment) = f.processId
        @JvmStatic fun expireAtOf(f: PasswordEnterFragment) = f.expireAt
    }
}
