/*
 * Adapts NetModule's HTTP client method to a provider that depends on a cache and a logging
 * interceptor. Each get resolves both from their providers, cache first, then passes them to the
 * module and rejects a null result with NullPointerException.
 */
package com.priletia.nepalicalendar.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetModule module;

    private final Provider<Cache> cacheProvider;

    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public NetModule_ProvideOkHttpClientFactory(NetModule module, Provider<Cache> cacheProvider,
                                                Provider<HttpLoggingInterceptor> interceptorProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // Both inputs are requested from their providers on every call. When those providers are
        // wrapped in DoubleCheck, the same shared cache and interceptor instances come back each
        // time.
        return provideOkHttpClient(module, cacheProvider.get(), interceptorProvider.get());
    }

    /**
     * create only stores the module and the providers; nothing is built until get is called.
     */
    public static NetModule_ProvideOkHttpClientFactory create(NetModule module,
                                                              Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
        return new NetModule_ProvideOkHttpClientFactory(module, cacheProvider, interceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(NetModule instance, Cache cache,
                                                   HttpLoggingInterceptor interceptor) {
        return Preconditions.checkNotNull(instance.provideOkHttpClient(cache, interceptor),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
