// Stand-in for the sign-in SDK's screen view model (ru.evtatia.sdk.march): the sign-in service is
// not rebuilt, so it keeps each action a screen hands it, in order, for whoever handles them.
package ru.evtatia.sdk.march

class RuntimeViewModel<A> {
    val actions = mutableListOf<A>()

    fun handleAction(action: A) {
        actions.add(action)
    }
}
