/*
 * Turns results for the passport profile screen into PassportProfile actions. Each function
 * branches on Success or Fail, and a failure carries its value into a matching failed action. The
 * two Sber ID functions look one level deeper, first at the response and then at its process.
 * There, an error reported by the server becomes BindSberIdError through toFailure. An unexpected
 * kind of process becomes BindingSberIdFailed with a new TechnicalFailure.
 */
package ru.evtatia.sdk.auth.passport.impl

import ru.evtatia.sdk.auth.Result
import ru.evtatia.sdk.auth.account.emailChange.method.EmailSuccessResponse
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountEnterOAuthCode
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountFailure
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountSuccess
import ru.evtatia.sdk.auth.account.model.UserAccount
import ru.evtatia.sdk.auth.account.passwordChange.method.PasswordSuccessResponse
import ru.evtatia.sdk.auth.account.phoneChange.method.PhoneSuccessResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.ConnectSocialAccountErrorResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.ConnectSocialAccountResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.ConnectSocialAccountSuccessResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.EnterOauthCodeErrorResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.EnterOauthCodeResponse
import ru.evtatia.sdk.auth.account.socialAccount.method.EnterOauthCodeSuccessResponse
import ru.evtatia.sdk.auth.model.TechnicalFailure
import ru.evtatia.sdk.auth.model.toFailure
import ru.evtatia.sdk.auth.passport.PassportProfile

/**
 * This is a plain account load: success delivers the loaded account, and failure delivers its
 * error value.
 */
internal fun accountTransform(result: Result<UserAccount>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.AccountSuccess(result.value)
        is Result.Fail -> PassportProfile.Action.AccountFailed(result.value)
    }
}

/**
 * Failure is handled the same way as in accountTransform, but a loaded account starts the email
 * process instead of being delivered as a plain account result.
 */
internal fun emailAccountTransform(result: Result<UserAccount>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.StartEmailProcess(result.value)
        is Result.Fail -> PassportProfile.Action.AccountFailed(result.value)
    }
}

/**
 * Finishes Sber ID binding after the OAuth code is entered. For example, a success response whose
 * process is ConnectSocialAccountFailure gives BindSberIdError. Any process that is neither
 * success nor failure falls to the else branch and gives BindingSberIdFailed. The inner when on
 * the response has no else, so it compiles only while those two response kinds cover every case.
 */
internal fun enterOAuthCodeSberIdTransform(result: Result<EnterOauthCodeResponse>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> when (val response = result.value) {
            is EnterOauthCodeSuccessResponse -> when (response.process) {
                is ConnectSocialAccountSuccess -> PassportProfile.Action.BindSberIdSuccess(response.process.account)
                is ConnectSocialAccountFailure -> PassportProfile.Action.BindSberIdError(toFailure(response.process.error))
                else -> PassportProfile.Action.BindingSberIdFailed(TechnicalFailure())
            }
            is EnterOauthCodeErrorResponse -> PassportProfile.Action.BindSberIdError(toFailure(response.error))
        }
        is Result.Fail -> PassportProfile.Action.BindingSberIdFailed(result.value)
    }
}

/**
 * Only the process of the email response is forwarded; the rest of the response is not used.
 */
internal fun setEmailTransform(result: Result<EmailSuccessResponse>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.SetEmailSuccess(result.value.process)
        is Result.Fail -> PassportProfile.Action.ChangeEmailFailed(result.value)
    }
}

/**
 * Like setEmailTransform, this forwards just the process from the password response.
 */
internal fun setPasswordTransform(result: Result<PasswordSuccessResponse>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.SetPasswordSuccess(result.value.process)
        is Result.Fail -> PassportProfile.Action.ChangePasswordFailed(result.value)
    }
}

/**
 * Phone changes follow the same shape: on success only the process is passed on.
 */
internal fun setPhoneTransform(result: Result<PhoneSuccessResponse>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.SetPhoneSuccess(result.value.process)
        is Result.Fail -> PassportProfile.Action.ChangePhoneFailed(result.value)
    }
}

/**
 * This is the first step of Sber ID binding. An EnterOAuthCode process means the server expects a
 * code next, and that process is passed on whole.
 */
internal fun startBindingSberIdTransform(result: Result<ConnectSocialAccountResponse>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> when (val response = result.value) {
            is ConnectSocialAccountSuccessResponse -> when (response.process) {
                is ConnectSocialAccountEnterOAuthCode -> PassportProfile.Action.StartBindingSberIdSuccess(response.process)
                is ConnectSocialAccountFailure -> PassportProfile.Action.BindSberIdError(toFailure(response.process.error))
                else -> PassportProfile.Action.BindingSberIdFailed(TechnicalFailure())
            }
            is ConnectSocialAccountErrorResponse -> PassportProfile.Action.BindSberIdError(toFailure(response.error))
        }
        is Result.Fail -> PassportProfile.Action.BindingSberIdFailed(result.value)
    }
}

/**
 * Unbinding delivers the returned account on success, and on failure its error value.
 */
internal fun unbindSberIdTransform(result: Result<UserAccount>): PassportProfile.Action {
    return when (result) {
        is Result.Success -> PassportProfile.Action.UnbindSberIdSuccess(result.value)
        is Result.Fail -> PassportProfile.Action.UnbindSberIdFailed(result.value)
    }
}
