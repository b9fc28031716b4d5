/*
 * Provides the app's single ConfigRepository through Hilt. It is built on Retrofit, and its JSON
 * decoder ignores keys that the data classes don't declare.
 */
package de.valvitor

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.valvitor.repositories.ConfigRepository
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The singleton reads the base URL only once, when the repository is first injected, so
 * valvitor.api must be set before then.
 */
@Module
@InstallIn(SingletonComponent::class)
object ApiModule {
    /** The system property `valvitor.api` overrides BuildConfig.API_BASE_URL, e.g. with a server on 127.0.0.1. */
    @Provides
    @Singleton
    fun configRepository(): ConfigRepository = Retrofit.Builder()
        .baseUrl(System.getProperty("valvitor.api", BuildConfig.API_BASE_URL))
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ConfigRepository::class.java)
}
