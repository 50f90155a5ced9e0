/*
 * Retrofit setup that sends GET update.json with pkg, version and country as query parameters and
 * parses the body into AppUpdateInfo with Gson. A null country leaves that parameter out of the
 * request.
 */
package com.mivivio.update

import com.mivivio.update.response.AppUpdateInfo
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface AppUpdateService {
    @GET("update.json")
    fun getUpdateInfo(@Query("pkg") pkg: String, @Query("version") version: String,
                      @Query("country") country: String?): Call<AppUpdateInfo>
}

// Base URL from system property mivivio.config.url, else AppUpdateRepository.BASE_URL.
fun createConfigRetrofit(): Retrofit {
    val url = System.getProperty("mivivio.config.url") ?: AppUpdateRepository.BASE_URL
    // Retrofit needs a base URL ending in a slash, so one is added. update.json then resolves
    // under the last path segment instead of replacing it.
    return Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

/**
 * Builds a new Retrofit instance on every call.
 */
fun createAppUpdateService(): AppUpdateService = createConfigRetrofit().create(AppUpdateService::class.java)
