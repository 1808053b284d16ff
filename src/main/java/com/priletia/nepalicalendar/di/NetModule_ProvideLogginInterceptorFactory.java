/*
 * Wraps NetModule's logging interceptor method as a provider with no dependencies. Each get calls
 * the module again, so single-instance reuse comes from the DoubleCheck wrapper the component puts
 * around it.
 */
package com.priletia.nepalicalendar.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetModule_ProvideLogginInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetModule module;

  public NetModule_ProvideLogginInterceptorFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLogginInterceptor(module);
  }

  public static NetModule_ProvideLogginInterceptorFactory create(NetModule module) {
    return new NetModule_ProvideLogginInterceptorFactory(module);
  }

  // A null from the module raises NullPointerException instead of being returned.
  public static HttpLoggingInterceptor provideLogginInterceptor(NetModule instance) {
    return Preconditions.checkNotNull(instance.provideLogginInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
