/*
 * Serializes an OAuth code request by its provider field. It hands the object to Gson's context,
 * so the JSON carries the fields of the concrete Apple or Sber request class.
 */
package ru.evtatia.sdk.auth.login.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.evtatia.sdk.auth.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.login.method.LoginEnterOauthCodeAppleRequest
import ru.evtatia.sdk.auth.login.method.LoginEnterOauthCodeRequest
import ru.evtatia.sdk.auth.login.method.LoginEnterOauthCodeSberRequest

internal class LoginEnterOauthCodeRequestSerializer : JsonSerializer<LoginEnterOauthCodeRequest> {
    /**
     * The when has no else, so adding a provider constant stops compilation until a branch is
     * added. A request whose provider field disagrees with its runtime class makes the cast throw
     * ClassCastException.
     */
    override fun serialize(
        src: LoginEnterOauthCodeRequest,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = when (src.oauthService) {
        OauthServiceProvider.APPLE -> context.serialize(src as LoginEnterOauthCodeAppleRequest)
        OauthServiceProvider.SBER -> context.serialize(src as LoginEnterOauthCodeSberRequest)
    }
}
