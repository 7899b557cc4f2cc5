package ru.evtatia.sdk.auth.login.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.account.socialAccount.model.BindSocialAccountResult

/**
 * Login process result
 */
internal data class LoginProcessSuccess(
    @SerializedName("id")
    override val id: String,
    @SerializedName("expireAt")
    override val expireAt: OffsetDateTime,
    @SerializedName("addToBackStack")
    override val addToBackStack: Boolean,
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("bindSocialAccountResult")
    val bindSocialAccountResult: BindSocialAccountResult?
) : LoginProcess()
