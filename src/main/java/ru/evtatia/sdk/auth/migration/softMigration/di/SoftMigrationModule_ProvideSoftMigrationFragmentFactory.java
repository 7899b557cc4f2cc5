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

/**
 * Dagger factory for the soft migration Fragment. This factory holds no instance of its own, so
 * each get() asks the module again.
 */
public final class SoftMigrationModule_ProvideSoftMigrationFragmentFactory implements Factory<Fragment> {
    public final Provider<Lazy<Config>> configProvider;
    public final Provider<AnalyticsLogger> loggerProvider;
    public final SoftMigrationModule module;
    public final Provider<TmxProfiler> profilerProvider;
    public final Provider<MigrationRepository> repositoryProvider;
    public final Provider<ResultData> resultDataProvider;
    public final Provider<Lazy<RemoteConfig>> remoteConfigProvider;
    public final Provider<ProcessMapper> processMapperProvider;
    public final Provider<Router> routerProvider;
    public final Provider<ResourceMapper> resourceMapperProvider;

    /**
     * The parameter order must match create(): config, repository, router, process mapper,
     * resource mapper, remote config, profiler, result data, logger. It differs from the order the
     * fields are declared in.
     */
    public SoftMigrationModule_ProvideSoftMigrationFragmentFactory(SoftMigrationModule softMigrationModule, Provider<Lazy<Config>> provider, Provider<MigrationRepository> provider2, Provider<Router> provider3, Provider<ProcessMapper> provider4, Provider<ResourceMapper> provider5, Provider<Lazy<RemoteConfig>> provider6, Provider<TmxProfiler> provider7, Provider<ResultData> provider8, Provider<AnalyticsLogger> provider9) {
        this.module = softMigrationModule;
        this.configProvider = provider;
        this.repositoryProvider = provider2;
        this.routerProvider = provider3;
        this.processMapperProvider = provider4;
        this.resourceMapperProvider = provider5;
        this.remoteConfigProvider = provider6;
        this.profilerProvider = provider7;
        this.resultDataProvider = provider8;
        this.loggerProvider = provider9;
    }

    @Override // javax.inject.Provider
    public Fragment get() {
        // Every provider is resolved again on each call. Config and RemoteConfig are passed on as
        // Lazy wrappers and are not read here.
        return provideSoftMigrationFragment(this.module, this.configProvider.get(), this.repositoryProvider.get(), this.routerProvider.get(), this.processMapperProvider.get(), this.resourceMapperProvider.get(), this.remoteConfigProvider.get(), this.profilerProvider.get(), this.resultDataProvider.get(), this.loggerProvider.get());
    }

    public static SoftMigrationModule_ProvideSoftMigrationFragmentFactory create(SoftMigrationModule softMigrationModule, Provider<Lazy<Config>> provider, Provider<MigrationRepository> provider2, Provider<Router> provider3, Provider<ProcessMapper> provider4, Provider<ResourceMapper> provider5, Provider<Lazy<RemoteConfig>> provider6, Provider<TmxProfiler> provider7, Provider<ResultData> provider8, Provider<AnalyticsLogger> provider9) {
        return new SoftMigrationModule_ProvideSoftMigrationFragmentFactory(softMigrationModule, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9);
    }

    public static Fragment provideSoftMigrationFragment(SoftMigrationModule softMigrationModule, Lazy<Config> lazy, MigrationRepository migrationRepository, Router router, ProcessMapper processMapper, ResourceMapper resourceMapper, Lazy<RemoteConfig> lazy2, TmxProfiler tmxProfiler, ResultData resultData, AnalyticsLogger analyticsLogger) {
        // Throws NullPointerException if the module returns null, because a provided Fragment
        // binding may never be null.
        return Preconditions.checkNotNullFromProvides(softMigrationModule.provideSoftMigrationFragment(lazy, migrationRepository, router, processMapper, resourceMapper, lazy2, tmxProfiler, resultData, analyticsLogger));
    }
}
