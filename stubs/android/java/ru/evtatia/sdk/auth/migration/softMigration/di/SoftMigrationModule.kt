// Stand-in for the sign-in SDK's Dagger module of the optional migration screen.
package ru.evtatia.sdk.auth.migration.softMigration.di

import androidx.fragment.app.Fragment
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger
import ru.evtatia.sdk.auth.migration.MigrationRepository
import ru.evtatia.sdk.auth.migration.softMigration.SoftMigrationFragment
import ru.evtatia.sdk.auth.router.ProcessMapper
import ru.evtatia.sdk.auth.router.Router
import ru.evtatia.sdk.auth.tmx.TmxProfiler
import ru.evtatia.sdk.auth.utils.ResourceMapper

class SoftMigrationModule {
    fun provideSoftMigrationFragment(
        config: Lazy<Config>, migrationRepository: MigrationRepository, router: Router,
        processMapper: ProcessMapper, resourceMapper: ResourceMapper, remoteConfig: Lazy<RemoteConfig>,
        tmxProfiler: TmxProfiler, resultData: ResultData, analyticsLogger: AnalyticsLogger
    ): Fragment = SoftMigrationFragment()
}
