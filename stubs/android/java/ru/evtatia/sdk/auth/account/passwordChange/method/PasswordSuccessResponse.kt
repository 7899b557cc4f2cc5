// Stand-in for the sign-in SDK's response to a password change: the process step that follows.
package ru.evtatia.sdk.auth.account.passwordChange.method

import ru.evtatia.sdk.auth.model.Process

class PasswordSuccessResponse(val process: Process)
