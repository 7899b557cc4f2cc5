// Stand-in for the sign-in SDK's login requests; each concrete request carries its own tag, which
// the serializers use to pick its class.
package ru.evtatia.sdk.auth.login.method

import ru.evtatia.sdk.auth.account.socialAccount.model.OauthServiceProvider

abstract class LoginRequest {
    abstract val type: Type

    enum class Type { ENROLLMENT, IDENTIFIER, OAUTH }
}

class LoginEnrollmentRequest(val phone: String) : LoginRequest() {
    override val type = Type.ENROLLMENT
}

class LoginIdentifierRequest(val identifier: String) : LoginRequest() {
    override val type = Type.IDENTIFIER
}

class LoginOauthRequest(val oauthService: OauthServiceProvider) : LoginRequest() {
    override val type = Type.OAUTH
}

abstract class LoginEnterOauthCodeRequest {
    abstract val oauthService: OauthServiceProvider
}

class LoginEnterOauthCodeAppleRequest(val processId: String, val code: String) : LoginEnterOauthCodeRequest() {
    override val oauthService = OauthServiceProvider.APPLE
}

class LoginEnterOauthCodeSberRequest(val processId: String, val code: String) : LoginEnterOauthCodeRequest() {
    override val oauthService = OauthServiceProvider.SBER
}
