package com.galronia.gcommander.data.api

import com.galronia.gcommander.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit requires the base URL to end with "/"; relative paths such as "workers" resolve under
 * v1/.
 */
object ApiClient {
    private val BASE_URL = System.getProperty("gcommander.baseUrl", "https://api.example/api/v1/")

    /**
     * A call fails with an exception if connecting or reading takes more than 15 seconds. Bodies
     * are logged in debug builds only.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        })
        .build()

    /**
     * Built on first access; every caller then shares one instance.
     */
    val api: GCommanderApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GCommanderApi::class.java)
    }
}
