/*
 * Supplies the hard migration Fragment through Dagger's Factory interface. It holds the module and
 * nine providers, and each get() pulls one value from every provider and passes them to the
 * module's provideHardMigrationFragment. The static create builds an instance from the same
 * arguments. The static provideHardMigrationFragment lets a caller that already holds the
 * dependencies skip the providers. A null fragment from the module is turned into an exception by
 * Preconditions.checkNotNullFromProvides instead of being returned.
 */
package ru.evtatia.sdk.auth.migration.hardMigration.di;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Lazy;

import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.ResultData;
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger;
import ru.evtatia.sdk.auth.migration.MigrationRepository;
import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.serverTime.ServerTimeRepository;
import ru.evtatia.sdk.auth.tmx.TmxProfiler;
import ru.evtatia.sdk.auth.utils.ResourceMapper;

public final class HardMigrationModule_ProvideHardMigrationFragmentFactory implements Factory<Fragment> {
    public final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public final Provider<MigrationRepository> migrationRepositoryProvider;

    /**
     * The module does the actual construction. It is kept as a plain instance rather than a
     * provider, so every get() uses the same module.
     */
    public final HardMigrationModule module;

    public final Provider<ProcessMapper> processMapperProvider;

    /**
     * This provider yields a kotlin Lazy, so get() hands the module the Lazy wrapper and leaves
     * the moment RemoteConfig is resolved to whoever holds it.
     */
    public final Provider<Lazy<RemoteConfig>> remoteConfigProvider;

    public final Provider<ResourceMapper> resourceMapperProvider;

    public final Provider<ResultData> resultDataProvider;

    public final Provider<Router> routerProvider;

    public final Provider<ServerTimeRepository> serverTimeRepositoryProvider;

    public final Provider<TmxProfiler> tmxProfilerProvider;

    /**
     * The parameter order differs from the field order, so the providers must be matched by type
     * and not by field position.
     */
    public HardMigrationModule_ProvideHardMigrationFragmentFactory(HardMigrationModule hardMigrationModule,
            Provider<MigrationRepository> migrationRepositoryProvider, Provider<Router> routerProvider,
            Provider<ProcessMapper> processMapperProvider, Provider<ResourceMapper> resourceMapperProvider,
            Provider<Lazy<RemoteConfig>> remoteConfigProvider, Provider<TmxProfiler> tmxProfilerProvider,
            Provider<ResultData> resultDataProvider, Provider<ServerTimeRepository> serverTimeRepositoryProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {
        module = hardMigrationModule;
        this.migrationRepositoryProvider = migrationRepositoryProvider;
        this.routerProvider = routerProvider;
        this.processMapperProvider = processMapperProvider;
        this.resourceMapperProvider = resourceMapperProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.tmxProfilerProvider = tmxProfilerProvider;
        this.resultDataProvider = resultDataProvider;
        this.serverTimeRepositoryProvider = serverTimeRepositoryProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    /**
     * Takes its arguments in the constructor's order and checks none of them, so a null provider
     * only fails when get() calls it.
     */
    public static HardMigrationModule_ProvideHardMigrationFragmentFactory create(HardMigrationModule hardMigrationModule,
            Provider<MigrationRepository> migrationRepositoryProvider, Provider<Router> routerProvider,
            Provider<ProcessMapper> processMapperProvider, Provider<ResourceMapper> resourceMapperProvider,
            Provider<Lazy<RemoteConfig>> remoteConfigProvider, Provider<TmxProfiler> tmxProfilerProvider,
            Provider<ResultData> resultDataProvider, Provider<ServerTimeRepository> serverTimeRepositoryProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new HardMigrationModule_ProvideHardMigrationFragmentFactory(hardMigrationModule,
                migrationRepositoryProvider, routerProvider, processMapperProvider, resourceMapperProvider,
                remoteConfigProvider, tmxProfilerProvider, resultDataProvider, serverTimeRepositoryProvider,
                analyticsLoggerProvider);
    }

    /**
     * Forwards the dependencies to the module in the module's parameter order.
     * checkNotNullFromProvides throws if the module returns null, so this method never returns
     * null.
     */
    public static Fragment provideHardMigrationFragment(HardMigrationModule hardMigrationModule,
            MigrationRepository migrationRepository, Router router, ProcessMapper processMapper,
            ResourceMapper resourceMapper, Lazy<RemoteConfig> remoteConfig, TmxProfiler tmxProfiler, ResultData resultData,
            ServerTimeRepository serverTimeRepository, AnalyticsLogger analyticsLogger) {
        return Preconditions.checkNotNullFromProvides(hardMigrationModule.provideHardMigrationFragment(migrationRepository, router, processMapper, resourceMapper, remoteConfig, tmxProfiler, resultData, serverTimeRepository, analyticsLogger));
    }

    @Override
    public Fragment get() {
        // Every call asks each provider again, so whether dependencies repeat between calls
        // depends on each provider's scope. The arguments follow the module's parameter order, not
        // the field order.
        return provideHardMigrationFragment(module, migrationRepositoryProvider.get(),
                routerProvider.get(), processMapperProvider.get(),
                resourceMapperProvider.get(), remoteConfigProvider.get(),
                tmxProfilerProvider.get(), resultDataProvider.get(),
                serverTimeRepositoryProvider.get(),
                analyticsLoggerProvider.get());
    }
}
