// Stand-in for the sign-in SDK's MigrationRepository: its Dagger modules only hand it on.
package ru.evtatia.sdk.auth.migration

class MigrationRepository
