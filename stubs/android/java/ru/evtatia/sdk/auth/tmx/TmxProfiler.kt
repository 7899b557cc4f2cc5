// Stand-in for the sign-in SDK's TmxProfiler: its Dagger modules only hand it on.
package ru.evtatia.sdk.auth.tmx

class TmxProfiler
