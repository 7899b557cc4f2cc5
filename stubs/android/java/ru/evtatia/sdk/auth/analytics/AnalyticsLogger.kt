// Stand-in for the sign-in SDK's AnalyticsLogger: its Dagger modules only hand it on.
package ru.evtatia.sdk.auth.analytics

class AnalyticsLogger
