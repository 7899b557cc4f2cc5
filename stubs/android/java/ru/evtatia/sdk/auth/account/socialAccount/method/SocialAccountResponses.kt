// Stand-in for the sign-in SDK's social account call responses: a process step or a server error.
package ru.evtatia.sdk.auth.account.socialAccount.method

import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountProcess
import ru.evtatia.sdk.auth.model.ErrorResponse

sealed class ConnectSocialAccountResponse

class ConnectSocialAccountSuccessResponse(val process: ConnectSocialAccountProcess) : ConnectSocialAccountResponse()

class ConnectSocialAccountErrorResponse(val error: ErrorResponse) : ConnectSocialAccountResponse()

sealed class EnterOauthCodeResponse

class EnterOauthCodeSuccessResponse(val process: ConnectSocialAccountProcess) : EnterOauthCodeResponse()

class EnterOauthCodeErrorResponse(val error: ErrorResponse) : EnterOauthCodeResponse()
