// Stand-in for the sign-in SDK's ResourceMapper: its Dagger modules only hand it on.
package ru.evtatia.sdk.auth.utils

class ResourceMapper
