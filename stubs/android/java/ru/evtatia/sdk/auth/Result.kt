// Stand-in for the sign-in SDK's call result: a value or the failure that replaced it.
package ru.evtatia.sdk.auth

import ru.evtatia.sdk.auth.model.Failure

sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()
    data class Fail(val value: Failure) : Result<Nothing>()
}
