/*
 * Shared building blocks for the public pages: a scrolling page frame, cards, loading, error and
 * empty items, HTML text, button labels and a view-intent launcher. PublicPage puts a header item
 * first and then the caller's LazyListScope items into one LazyColumn, so each screen adds its
 * content as list items. The card, loading and error composables fill those items.
 */
package de.valvitor.ui.screens.publicpages

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import de.valvitor.ui.theme.accent500
import de.valvitor.ui.theme.accent700
import de.valvitor.ui.theme.accent900
import de.valvitor.ui.theme.primary600

@Composable
fun PublicPage(
    navController: NavController,
    showBackNavigation: Boolean,
    title: String,
    subtitle: String? = null,
    content: LazyListScope.() -> Unit,
) {
    // The 16 dp padding surrounds the whole list, and the 12 dp gap separates every item, header
    // included.
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Column {
                // popBackStack returns to the previous destination. The start page passes false,
                // so it shows no back button.
                if (showBackNavigation) TextButton(onClick = { navController.popBackStack() }) { Text("← Zurück", color = primary600) }
                Text(title, color = accent900, style = MaterialTheme.typography.headlineMedium)
                subtitle?.let { Text(it, color = accent500) }
            }
        }
        // The caller's items follow the header in the order they are added.
        content()
    }
}

@Composable
fun PublicCard(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // The title, when given, comes first, followed by the content with 8 dp between children.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            title?.let { Text(it, color = accent900, style = MaterialTheme.typography.titleMedium) }
            content()
        }
    }
}

/**
 * The indicator is indeterminate. The tests treat the page as loaded once no such indicator
 * remains.
 */
@Composable
fun LoadingItem() = CircularProgressIndicator(color = primary600)

@Composable
fun PublicError(message: String, retry: () -> Unit) = PublicCard {
    Text(message, color = MaterialTheme.colorScheme.error)
    Button(onClick = retry, colors = ButtonDefaults.buttonColors(containerColor = primary600)) { Text("Erneut versuchen") }
}

@Composable
fun EmptyHtmlItem() = PublicCard { Text("Hier gibt es noch keinen Inhalt.", color = accent500) }

/**
 * null renders as empty text. fromHtml turns tags into styles, so "<p>Wir spielen
 * <b>Tischtennis</b>.</p>" reads "Wir spielen Tischtennis." with the last word bold.
 */
@Composable
fun HtmlContent(html: String?) = Text(AnnotatedString.fromHtml(html.orEmpty()), color = accent700)

@Composable
fun PdfButtonLabel() = Text("Satzung als PDF öffnen")

@Composable
fun OpenLinkLabel() = Text("Öffnen")

/**
 * Hands the string to whichever app handles ACTION_VIEW for it, e.g. a browser for https or a mail
 * app for mailto:. If no app does, startActivity throws ActivityNotFoundException.
 */
fun openPublicUri(context: Context, uri: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
