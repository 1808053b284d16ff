/*
 * Adapts NetModule's API method to a provider. Each get pulls a Retrofit from its provider and
 * asks the module for the ApiInterface built from it.
 */
package com.priletia.nepalicalendar.di;

import com.priletia.nepalicalendar.api.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetModule_ProvideApiFactory implements Factory<ApiInterface> {
    private final NetModule module;

    private final Provider<Retrofit> retrofitProvider;

    public NetModule_ProvideApiFactory(NetModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiInterface get() {
        return provideApi(module, retrofitProvider.get());
    }

    public static NetModule_ProvideApiFactory create(NetModule module,
                                                     Provider<Retrofit> retrofitProvider) {
        return new NetModule_ProvideApiFactory(module, retrofitProvider);
    }

    /**
     * Static path that needs no factory instance. A null from the module raises
     * NullPointerException with the message below, so it never enters the graph.
     */
    public static ApiInterface provideApi(NetModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideApi(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
