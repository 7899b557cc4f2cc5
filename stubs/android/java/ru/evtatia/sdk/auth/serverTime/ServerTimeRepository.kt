// Stand-in for the sign-in SDK's ServerTimeRepository: its Dagger modules only hand it on.
package ru.evtatia.sdk.auth.serverTime

class ServerTimeRepository
