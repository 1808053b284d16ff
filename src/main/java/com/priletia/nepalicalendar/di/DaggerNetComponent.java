/*
 * Wires the network and app dependencies together and exposes the API client, Gson and
 * SharedPreferences through NetComponent. A Builder takes a NetModule and an AppModule, both
 * required, and build passes them to initialize, which links each factory to the providers it
 * depends on. Every provider is wrapped in DoubleCheck, so each object is created once on its
 * first get and reused for the component's lifetime. Getting the API therefore lazily builds
 * Retrofit, which in turn builds Gson and the OkHttp client with its cache and logging
 * interceptor.
 */
package com.priletia.nepalicalendar.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.priletia.nepalicalendar.api.ApiInterface;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerNetComponent implements NetComponent {
  private Provider<Gson> provideGsonProvider;

  private Provider<Application> providesApplicationProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  private Provider<HttpLoggingInterceptor> provideLogginInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiInterface> provideApiProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private DaggerNetComponent(NetModule netModuleParam, AppModule appModuleParam) {

    initialize(netModuleParam, appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final NetModule netModuleParam, final AppModule appModuleParam) {
    this.provideGsonProvider = DoubleCheck.provider(NetModule_ProvideGsonFactory.create(netModuleParam));
    this.providesApplicationProvider = DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(appModuleParam));
    this.provideOkHttpCacheProvider = DoubleCheck.provider(NetModule_ProvideOkHttpCacheFactory.create(netModuleParam, providesApplicationProvider));
    this.provideLogginInterceptorProvider = DoubleCheck.provider(NetModule_ProvideLogginInterceptorFactory.create(netModuleParam));
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(netModuleParam, provideOkHttpCacheProvider, provideLogginInterceptorProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(netModuleParam, provideGsonProvider, provideOkHttpClientProvider));
    this.provideApiProvider = DoubleCheck.provider(NetModule_ProvideApiFactory.create(netModuleParam, provideRetrofitProvider));
    // SharedPreferences reuses the same single Application provider as the HTTP cache.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam, providesApplicationProvider));
  }

  @Override
  public ApiInterface getApiInterface() {
    return provideApiProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  public static final class Builder {
    private NetModule netModule;

    private AppModule appModule;

    private Builder() {
    }



    public Builder netModule(NetModule netModule) {
      // A null module is rejected immediately with an exception, not later at build time.
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws if either module was never set, since no default module is created for either.
     */
    public NetComponent build() {
      Preconditions.checkBuilderRequirement(netModule, NetModule.class);
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerNetComponent(netModule, appModule);
    }
  }
}
