/*
 * When invoked, calls retry on the profile fragment.
 */
package ru.evtatia.sdk.auth.passport

internal class PassportProfileRetryAction(
    private val fragment: PassportProfileFragment,
    e: PassportProfile.State.Error
) : () -> Unit {
    override fun invoke() {
        fragment.retry()
    }
}
