/*
 * Builds Retrofit clients for the API interfaces. Each public method passes an OkHttpClient
 * builder with a BasicInterceptor, the interface class and a base URL taken from string resources
 * to createService. There, shared timeouts and a lenient Jackson mapper are applied. Nothing is
 * cached: every call creates a new HTTP client, mapper and Retrofit proxy.
 */
package com.telvavik.dorletro.data.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiServiceFactory {

    /**
     * Both timeouts are in seconds, as passed with TimeUnit.SECONDS.
     */
    public static final int DEFAUL_CONNECT_TIMEOUT = 30;
    public static final int DEFAUL_READ_TIMEOUT = 60;

    /**
     * Sets no timeouts itself; createService applies the same defaults as the other services.
     */
    public static ApiService getInstance()
    {
        return createService(new OkHttpClient.Builder().addInterceptor(new BasicInterceptor()), ApiService.class, App.instance().getString(R.string.api_url));
    }

    public static AuthService getAuthService()
    {
        return createService(new OkHttpClient.Builder()
                .addInterceptor(new BasicInterceptor()).connectTimeout(DEFAUL_CONNECT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAUL_READ_TIMEOUT, TimeUnit.SECONDS),
                AuthService.class, App.instance().getString(R.string.auth_url));
    }

    /**
     * Built the same way as getGeoService: same interceptor, timeouts, interface and base URL.
     */
    public static GeoService getGeoReverceService()
    {
        return createService(new OkHttpClient.Builder()
                        .addInterceptor(new BasicInterceptor())
                        .connectTimeout(DEFAUL_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAUL_READ_TIMEOUT, TimeUnit.SECONDS),
                        GeoService.class, App.instance().getString(R.string.api_url));
    }

    public static GeoService getGeoService()
    {
        return createService(new OkHttpClient.Builder()
                        .addInterceptor(new BasicInterceptor())
                        .connectTimeout(DEFAUL_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAUL_READ_TIMEOUT, TimeUnit.SECONDS),
                GeoService.class, App.instance().getString(R.string.api_url));
    }

    private static <T> T createService(OkHttpClient.Builder builder, Class<? extends T> clazz, String baseUrl) {
        // Applied to every builder, overwriting any timeouts the caller set, so all services end
        // up with 30 s to connect and 60 s to read.
        builder.readTimeout(DEFAUL_READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAUL_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        // The Kotlin module lets Jackson create Kotlin model classes through their constructors.
        ObjectMapper objectMapper = new ObjectMapper().registerModule(new KotlinModule());
        // Response fields with no matching property are ignored, so new server fields do not break
        // parsing.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        // With both enum flags on, an unknown enum value maps to the enum's Jackson default
        // constant if one is declared, and to null otherwise.
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Returns a dynamic proxy whose methods build HTTP calls from the interface's annotations.
        return retrofit.create(clazz);
    }
}
