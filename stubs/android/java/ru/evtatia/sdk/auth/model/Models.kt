// Stand-in for the sign-in SDK's common models: processes, errors the server sends, and the
// failures the SDK turns them into.
package ru.evtatia.sdk.auth.model

import org.threeten.bp.OffsetDateTime

class ApplicationInfo

/** A server-side sign-in process step. */
abstract class Process {
    abstract val id: String
    abstract val expireAt: OffsetDateTime
    abstract val addToBackStack: Boolean
}

data class ProcessError(val type: String)

data class ErrorResponse(val error: ProcessError)

sealed class Failure

class TechnicalFailure : Failure()

data class ServerFailure(val type: String) : Failure()

fun toFailure(error: ProcessError): Failure = ServerFailure(error.type)

fun toFailure(error: ErrorResponse): Failure = toFailure(error.error)
