package de.valvitor.repositories

import de.valvitor.data.ConfigResponse
import de.valvitor.data.LinkSectionDto
import retrofit2.http.GET

/** The club's web API at BuildConfig.API_BASE_URL, implemented by Retrofit. */
interface ConfigRepository {
    @GET("api/config")
    suspend fun getConfig(): ConfigResponse
}

/** The link sections of the config, leaving out a section that has no items. */
fun ConfigResponse.linkSections(): List<LinkSectionDto> = links.filter { it.items.isNotEmpty() }
