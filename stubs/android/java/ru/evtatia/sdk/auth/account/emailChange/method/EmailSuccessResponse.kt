// Stand-in for the sign-in SDK's response to a email change: the process step that follows.
package ru.evtatia.sdk.auth.account.emailChange.method

import ru.evtatia.sdk.auth.model.Process

class EmailSuccessResponse(val process: Process)
