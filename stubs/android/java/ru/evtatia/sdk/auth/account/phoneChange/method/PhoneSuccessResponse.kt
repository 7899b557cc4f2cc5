// Stand-in for the sign-in SDK's response to a phone change: the process step that follows.
package ru.evtatia.sdk.auth.account.phoneChange.method

import ru.evtatia.sdk.auth.model.Process

class PhoneSuccessResponse(val process: Process)
