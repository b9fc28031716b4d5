/*
 * Declares the shape of the club's JSON for kotlinx.serialization: pages, one board member per
 * role, and link sections. Every ConfigResponse field has a default, so an empty object {} decodes
 * to an empty config.
 */
package de.valvitor.data

import kotlinx.serialization.Serializable

/** The club's data as the web API sends it: a field left out takes its default, an unknown one is ignored. */
@Serializable
data class ConfigResponse(
    val seiten: SeitenDto? = null,
    val vorstand: VorstandDto? = null,
    val links: List<LinkSectionDto> = emptyList(),
)

@Serializable
data class SeitenDto(val ueberUns: String? = null, val geschichte: String? = null, val satzung: SatzungDto? = null)

@Serializable
data class SatzungDto(val content: String? = null, val pdfUrl: String = "")

@Serializable
data class VorstandDto(
    val vorsitzender: BoardMemberDto? = null,
    val stellvertreter: BoardMemberDto? = null,
    val kassenwart: BoardMemberDto? = null,
    val schriftfuehrer: BoardMemberDto? = null,
    val sportwart: BoardMemberDto? = null,
    val jugendwart: BoardMemberDto? = null,
)

/**
 * nachname, plz and ort default to empty strings, while the other fields default to null.
 */
@Serializable
data class BoardMemberDto(
    val vorname: String? = null,
    val nachname: String = "",
    val imageFilename: String? = null,
    val strasse: String? = null,
    val plz: String = "",
    val ort: String = "",
    val telefon: String? = null,
    val email: String? = null,
)

/**
 * title has no default, so a section without one makes the whole response fail to decode. items
 * may be left out; such a section is then dropped by linkSections.
 */
@Serializable
data class LinkSectionDto(val title: String, val items: List<LinkItemDto> = emptyList())

@Serializable
data class LinkItemDto(val label: String, val href: String, val description: String? = null)
