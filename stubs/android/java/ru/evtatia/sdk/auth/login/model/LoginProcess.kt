// Stand-in for the sign-in SDK's login process step.
package ru.evtatia.sdk.auth.login.model

import ru.evtatia.sdk.auth.model.Process

abstract class LoginProcess : Process()
