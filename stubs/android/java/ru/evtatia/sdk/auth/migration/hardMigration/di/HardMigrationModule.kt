// Stand-in for the sign-in SDK's Dagger module of the forced migration screen.
package ru.evtatia.sdk.auth.migration.hardMigration.di

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger
import ru.evtatia.sdk.auth.migration.MigrationRepository
import ru.evtatia.sdk.auth.migration.hardMigration.HardMigrationFragment
import ru.evtatia.sdk.auth.router.ProcessMapper
import ru.evtatia.sdk.auth.router.Router
import ru.evtatia.sdk.auth.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.tmx.TmxProfiler
import ru.evtatia.sdk.auth.utils.ResourceMapper

class HardMigrationModule {
    fun provideHardMigrationFragment(
        migrationRepository: MigrationRepository, router: Router, processMapper: ProcessMapper,
        resourceMapper: ResourceMapper, remoteConfig: Lazy<RemoteConfig>, tmxProfiler: TmxProfiler,
        resultData: ResultData, serverTimeRepository: ServerTimeRepository, analyticsLogger: AnalyticsLogger
    ): Fragment = HardMigrationFragment()
}
