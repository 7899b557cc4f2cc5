// Stand-in for the sign-in SDK's social account models.
package ru.evtatia.sdk.auth.account.socialAccount.model

enum class OauthServiceProvider { APPLE, SBER }

class BindSocialAccountResult
