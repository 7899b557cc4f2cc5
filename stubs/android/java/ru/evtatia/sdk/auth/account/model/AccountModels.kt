// Stand-in for the sign-in SDK's account models: the user's account and the steps of binding a
// social account to it.
package ru.evtatia.sdk.auth.account.model

import ru.evtatia.sdk.auth.model.ProcessError

class UserAccount

sealed class ConnectSocialAccountProcess

/** The provider's OAuth code is needed next. */
class ConnectSocialAccountEnterOAuthCode : ConnectSocialAccountProcess()

class ConnectSocialAccountSuccess(val account: UserAccount) : ConnectSocialAccountProcess()

class ConnectSocialAccountFailure(val error: ProcessError) : ConnectSocialAccountProcess()
