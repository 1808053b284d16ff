package com.priletia.nepalicalendar.api;

/**
 * The Retrofit API that NetComponent hands out. The app makes its calls through ApiService.
 */
public interface ApiInterface {
}
