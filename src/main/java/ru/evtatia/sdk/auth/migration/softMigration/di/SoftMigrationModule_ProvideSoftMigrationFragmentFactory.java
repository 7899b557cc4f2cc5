/*
 * Supplies the soft-migration screen as a Fragment for dependency injection. It holds the module
 * plus one Provider per dependency, and each get() resolves every provider at that moment and
 * passes the values to the module's provideSoftMigrationFragment. Config and RemoteConfig arrive
 * wrapped in Lazy, so their values need not exist when the fragment is built. The static create
 * and provideSoftMigrationFragment helpers let callers build the factory, or the fragment itself,
 * without an instance.
 */
package ru.evtatia.sdk.auth.migration.softMigration.di;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Lazy;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.ResultData;
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger;
import ru.evtatia.sdk.auth.migration.MigrationRepository;
import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.tmx.TmxProfiler;
import ru.evtatia.sdk.auth.utils.ResourceMapper;

public final class SoftMigrationModule_ProvideSoftMigrationFragmentFactory implements Factory<Fragment> {
    public final Provider<Lazy<Config>> configProvider;
    public final Provider<AnalyticsLogger> loggerProvider;
    /**
     * Module whose provideSoftMigrationFragment does the actual construction; this factory only
     * gathers its arguments.
     */
    public final SoftMigrationModule module;
    public final Provider<TmxProfiler> profilerProvider;
    public final Provider<MigrationRepository> repositoryProvider;
    public final Provider<ResultData> resultDataProvider;
    public final Provider<Lazy<RemoteConfig>> remoteConfigProvider;
    public final Provider<ProcessMapper> processMapperProvider;
    public final Provider<Router> routerProvider;
    public final Provider<ResourceMapper> resourceMapperProvider;

    /**
     * The parameter order differs from the field declaration order. Callers must match this order,
     * which get() and provideSoftMigrationFragment also use.
     */
    public SoftMigrationModule_ProvideSoftMigrationFragmentFactory(SoftMigrationModule softMigrationModule, Provider<Lazy<Config>> configProvider, Provider<MigrationRepository> repositoryProvider, Provider<Router> routerProvider, Provider<ProcessMapper> processMapperProvider, Provider<ResourceMapper> resourceMapperProvider, Provider<Lazy<RemoteConfig>> remoteConfigProvider, Provider<TmxProfiler> profilerProvider, Provider<ResultData> resultDataProvider, Provider<AnalyticsLogger> loggerProvider) {
        this.module = softMigrationModule;
        this.configProvider = configProvider;
        this.repositoryProvider = repositoryProvider;
        this.routerProvider = routerProvider;
        this.processMapperProvider = processMapperProvider;
        this.resourceMapperProvider = resourceMapperProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.profilerProvider = profilerProvider;
        this.resultDataProvider = resultDataProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public Fragment get() {
        return provideSoftMigrationFragment(this.module, this.configProvider.get(), this.repositoryProvider.get(), this.routerProvider.get(), this.processMapperProvider.get(), this.resourceMapperProvider.get(), this.remoteConfigProvider.get(), this.profilerProvider.get(), this.resultDataProvider.get(), this.loggerProvider.get());
    }

    /**
     * Static constructor with the same argument order, so callers can build the factory without
     * naming the constructor.
     */
    public static SoftMigrationModule_ProvideSoftMigrationFragmentFactory create(SoftMigrationModule softMigrationModule, Provider<Lazy<Config>> configProvider, Provider<MigrationRepository> repositoryProvider, Provider<Router> routerProvider, Provider<ProcessMapper> processMapperProvider, Provider<ResourceMapper> resourceMapperProvider, Provider<Lazy<RemoteConfig>> remoteConfigProvider, Provider<TmxProfiler> profilerProvider, Provider<ResultData> resultDataProvider, Provider<AnalyticsLogger> loggerProvider) {
        return new SoftMigrationModule_ProvideSoftMigrationFragmentFactory(softMigrationModule, configProvider, repositoryProvider, routerProvider, processMapperProvider, resourceMapperProvider, remoteConfigProvider, profilerProvider, resultDataProvider, loggerProvider);
    }

    /**
     * Delegates to the module and passes the result through checkNotNullFromProvides, which throws
     * rather than handing a null Fragment to the injection graph.
     */
    public static Fragment provideSoftMigrationFragment(SoftMigrationModule softMigrationModule, Lazy<Config> config, MigrationRepository migrationRepository, Router router, ProcessMapper processMapper, ResourceMapper resourceMapper, Lazy<RemoteConfig> remoteConfig, TmxProfiler tmxProfiler, ResultData resultData, AnalyticsLogger analyticsLogger) {
        return Preconditions.checkNotNullFromProvides(softMigrationModule.provideSoftMigrationFragment(config, migrationRepository, router, processMapper, resourceMapper, remoteConfig, tmxProfiler, resultData, analyticsLogger));
    }
}
