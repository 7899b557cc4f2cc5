/*
 * When invoked, sends the fragment's view model a Load action carrying the fragment's
 * forced-enrollment flag.
 */
package ru.evtatia.sdk.auth.loading

internal class AuthLoadingLoadAction(private val fragment: AuthLoadingFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.handleAction(AuthLoading.Action.Load(fragment.isForcedEnrollment))
    }
}
