/*
 * Renders the club's public information pages as Compose screens driven by the state of
 * PublicConfigViewModel. Each screen collects that state and, inside PublicPage, emits list items
 * by priority: a loading item first, then an error item with the view model's load as retry, then
 * the content. The about and history pages pass their HTML to a shared helper. The statute, board
 * and links screens build their own cards and route PDF, mail and link URLs through openPublicUri
 * with the current Context. The links screen has no error branch and falls back to a default
 * ConfigResponse when no config is loaded.
 */
package de.valvitor.ui.screens.publicpages

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import de.valvitor.data.BoardMemberDto
import de.valvitor.data.ConfigResponse
import de.valvitor.data.LinkSectionDto
import de.valvitor.repositories.linkSections
import de.valvitor.ui.theme.accent100
import de.valvitor.ui.theme.accent500
import de.valvitor.ui.theme.accent700
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary100
import de.valvitor.ui.theme.primary600

@Composable
fun AboutScreen(navController: NavController, showBackNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    // The safe-call chain yields null when config, seiten or ueberUns is missing, and
    // CmsHtmlScreen then shows its empty item instead of failing.
    CmsHtmlScreen(navController, showBackNavigation, "Über uns", state.config?.seiten?.ueberUns, state.loading, state.error, viewModel::load)
}

@Composable
fun GeschichteScreen(navController: NavController, showBackNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    CmsHtmlScreen(navController, showBackNavigation, "Geschichte", state.config?.seiten?.geschichte, state.loading, state.error, viewModel::load)
}

/**
 * Shows exactly one item, checked in order. Loading comes first so an old error is not shown
 * during a reload. An error beats content. Null or whitespace-only HTML such as "  " gets
 * EmptyHtmlItem. Only the else branch reaches HtmlContent, where the isNullOrBlank check has
 * already proven html non-null.
 */
@Composable
private fun CmsHtmlScreen(
    navController: NavController,
    showBackNavigation: Boolean,
    title: String,
    html: String?,
    loading: Boolean,
    error: String?,
    retry: () -> Unit,
) {
    PublicPage(navController, showBackNavigation, title) {
        when {
            loading -> item { LoadingItem() }
            error != null -> item { PublicError(error, retry) }
            html.isNullOrBlank() -> item { EmptyHtmlItem() }
            else -> item { PublicCard { HtmlContent(html) } }
        }
    }
}

@Composable
fun SatzungScreen(navController: NavController, showBackNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    PublicPage(navController, showBackNavigation, "Satzung") {
        when {
            state.loading -> item { LoadingItem() }
            // orEmpty is still needed because state is a delegated property, so the null check in
            // the condition does not smart-cast state.error.
            state.error != null -> item { PublicError(state.error.orEmpty(), viewModel::load) }
            else -> {
                val satzung = state.config?.seiten?.satzung
                // If the config has no statute entry, no item is emitted and the page shows only
                // its header.
                if (satzung != null) item {
                    PublicCard {
                        // Null content counts as blank here. A statute with neither text nor a PDF
                        // URL still yields a card, just an empty one.
                        if (satzung.content.orEmpty().isNotBlank()) HtmlContent(satzung.content)
                        // pdfUrl is read without a null check, so the button appears only for a
                        // non-blank URL, which is opened through the same handler as other public
                        // links.
                        if (satzung.pdfUrl.isNotBlank()) {
                            Button(onClick = { openPublicUri(context, satzung.pdfUrl) }, colors = ButtonDefaults.buttonColors(containerColor = primary600)) { PdfButtonLabel() }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun VorstandScreen(navController: NavController, showBackNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    PublicPage(navController, showBackNavigation, "Vorstand", "Unser Vorstandsteam leitet den Harheimer TC.") {
        when {
            state.loading -> item { LoadingItem() }
            state.error != null -> item { PublicError(state.error.orEmpty(), viewModel::load) }
            else -> {
                // When vorstand is null, every pair below carries a null member and the page shows
                // no cards.
                val vorstand = state.config?.vorstand
                // Only roles with a named member are shown
                listOf(
                    "Vorsitzender" to vorstand?.vorsitzender,
                    "Stellvertreter" to vorstand?.stellvertreter,
                    "Kassenwart" to vorstand?.kassenwart,
                    "Schriftführer" to vorstand?.schriftfuehrer,
                    "Sportwart" to vorstand?.sportwart,
                    "Jugendwart" to vorstand?.jugendwart,
                ).mapNotNull { (role, member) -> member?.takeIf { !it.vorname.isNullOrBlank() }?.let { role to it } }
                    .forEach { (role, member) ->
                        item { BoardMemberCard(role, member) { email -> openPublicUri(context, "mailto:$email") } }
                    }
            }
        }
    }
}

@Composable
private fun BoardMemberCard(role: String, member: BoardMemberDto, onMail: (String) -> Unit) {
    PublicCard {
        // The photo is requested from the server at 120 by 120 pixels and drawn at 64 dp, cropped
        // to a circle. With no filename, the card starts with the role badge.
        member.imageFilename?.takeIf { it.isNotBlank() }?.let { filename ->
            AsyncImage(
                model = "https://verein.example/api/personen/$filename?width=120&height=120",
                contentDescription = "${member.vorname} ${member.nachname}",
                modifier = Modifier.size(64.dp).clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
        Surface(color = primary100, shape = RoundedCornerShape(6.dp)) {
            Text(role, color = primary600, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
        }
        Text("${member.vorname} ${member.nachname}", color = accent900, style = MaterialTheme.typography.titleLarge)
        member.strasse?.takeIf { it.isNotBlank() }?.let { Text(it, color = accent700) }
        // The postal line shows when either part is non-blank. For an empty plz and an ort of "X",
        // the text " X" is trimmed to "X".
        if (member.plz.isNotBlank() || member.ort.isNotBlank()) Text("${member.plz} ${member.ort}".trim(), color = accent700)
        member.telefon?.takeIf { it.isNotBlank() }?.let { Text("Tel. $it", color = accent700) }
        member.email?.takeIf { it.isNotBlank() }?.let { email ->
            Button(onClick = { onMail(email) }, colors = ButtonDefaults.buttonColors(containerColor = primary600)) { Text(email) }
        }
    }
}

@Composable
fun LinksScreen(navController: NavController, showBackNavigation: Boolean, viewModel: PublicConfigViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    PublicPage(navController, showBackNavigation, "Links", "Nützliche Verweise rund um Tischtennis, Verbände, Ergebnisse und Partner.") {
        // Only loading is checked. Once it ends, sections come from the loaded config or, if there
        // is none, from a default ConfigResponse.
        if (state.loading) {
            item { LoadingItem() }
        } else {
            (state.config ?: ConfigResponse()).linkSections().forEach { section ->
                item { LinkSectionCard(section) { url -> openPublicUri(context, url) } }
            }
        }
    }
}

@Composable
private fun LinkSectionCard(section: LinkSectionDto, onOpen: (String) -> Unit) {
    // weight(1f) lets the label take the row's remaining width, so each open button stays at the
    // right edge whatever the label's length.
    PublicCard(title = section.title) {
        section.items.forEach { item ->
            Surface(color = accent100, shape = RoundedCornerShape(6.dp)) {
                Column(modifier = Modifier.fillMaxWidth().padding(11.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row {
                        Text(item.label, color = primary600, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f).padding(end = 8.dp))
                        Button(onClick = { onOpen(item.href) }, colors = ButtonDefaults.buttonColors(containerColor = primary600)) { OpenLinkLabel() }
                    }
                    // The description line is optional: a null or blank description adds nothing
                    // below the label row.
                    item.description.orEmpty().takeIf { it.isNotBlank() }?.let { Text(it, color = accent500) }
                }
            }
        }
    }
}
