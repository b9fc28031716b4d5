/*
 * Runs MainActivity under Robolectric to check the public pages and to capture screenshots. AppRun
 * holds the Compose rule and open, which clicks a label and waits for loading to end.
 * VereinScreensTest starts a local HTTP server for each test instance and points the app at it
 * through valvitor.api. Changing status and json mid-test drives each case. Screenshots draws the
 * window into PNG files after opening each page.
 */
package de.valvitor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
abstract class AppRun {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Clicks [text] and waits until the page has loaded. */
    fun open(text: String) {
        compose.onNodeWithText(text).performClick()
        // Waits up to 5000 ms for every indeterminate progress indicator to disappear; if one
        // still shows, waitUntil fails with a timeout.
        compose.waitUntil(5000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
    }
}

/** Not a test: the README's "Run" opens each page against the API stand-in and writes target/<page>.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Screenshots : AppRun() {
    private fun shoot(name: String) {
        // Draws the decor view into a bitmap of its own size and writes it as a PNG at quality
        // 100. The target folder must already exist, or opening the stream fails.
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun run() {
        shoot("Start")
        // Each label is clicked on the start list and captured; Zurück then returns to the list
        // for the next label.
        listOf("Über uns", "Geschichte", "Satzung", "Vorstand", "Links").forEach {
            open(it)
            shoot(it)
            compose.onNodeWithText("← Zurück").performClick()
        }
    }
}

/** The pages against a server on 127.0.0.1 that answers with the JSON each test writes. */
class VereinScreensTest : AppRun() {
    /**
     * The handler reads both on every request, so a test can change them before the next load. The
     * default {} decodes to an empty config.
     */
    private var status = 200
    private var json = "{}"
    /**
     * Port 0 lets the system choose a free port. The base URL uses that port and ends with the
     * slash that Retrofit requires.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/config") { exchange ->
            val body = json.toByteArray()
            // Headers carry the status and exact body length before the body is written, and
            // closing the stream completes the exchange.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
        // Runs while the test instance is constructed, before the rule launches the activity and
        // the repository is injected.
        System.setProperty("valvitor.api", "http://127.0.0.1:${address.port}/")
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Matches substrings, so a text split across styles or embedded in a longer line still counts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun assertNone(text: String) = compose.onAllNodesWithText(text).assertCountEquals(0)

    private fun assertStarted(uri: String) {
        // Robolectric records started activities instead of launching them, and
        // nextStartedActivity takes the next recorded intent.
        val intent = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(uri, intent.dataString)
    }

    @Test
    fun htmlPagesShowTheirTextOrAPlaceholderAndBackReturnsToTheList() {
        // geschichte is a single space; the test expects that blank text to show the placeholder.
        json = """{"seiten":{"ueberUns":"<p>Wir spielen <b>Tischtennis</b>.</p>","geschichte":" "}}"""
        open("Über uns")
        assertTrue(shown("Wir spielen Tischtennis."))
        compose.onNodeWithText("← Zurück").performClick()
        open("Geschichte")
        assertTrue(shown("Hier gibt es noch keinen Inhalt."))
        compose.onNodeWithText("← Zurück").performClick()
        // Back lands on the start list, where the Vorstand button shows again.
        assertTrue(shown("Vorstand"))
    }

    @Test
    fun satzungShowsItsTextAndOpensThePdf() {
        json = """{"seiten":{"satzung":{"content":"§ 1 Name","pdfUrl":"https://verein.example/satzung.pdf"}}}"""
        open("Satzung")
        assertTrue(shown("§ 1 Name"))
        compose.onNodeWithText("Satzung als PDF öffnen").performClick()
        assertStarted("https://verein.example/satzung.pdf")
    }

    @Test
    fun vorstandShowsNamedMembersInRoleOrder() {
        // The roles appear out of order in the JSON, and kassenwart has only a blank first name.
        json = """{"vorstand":{"sportwart":{"vorname":"Carl","nachname":"Dorn"},"kassenwart":{"vorname":" ","nachname":"Ohne"},
            "vorsitzender":{"vorname":"Anna","nachname":"Berg","plz":"60437","ort":"Frankfurt","telefon":"069 1","email":"a@verein.example"}}}"""
        open("Vorstand")
        assertTrue(shown("Anna Berg") && shown("60437 Frankfurt") && shown("Tel. 069 1"))
        val top = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y }
        // Compares vertical positions: role headings follow the fixed role order rather than the
        // JSON order, and each name sits below its role.
        assertTrue(top("Vorsitzender") < top("Sportwart") && top("Sportwart") < top("Carl Dorn"))
        assertNone("Kassenwart")
        compose.onNodeWithText("a@verein.example").performClick()
        // Clicking the email address starts a mailto: view intent.
        assertStarted("mailto:a@verein.example")
    }

    @Test
    fun linksShowSectionsWithItemsAndNoError() {
        // The itemless section and the unknown key neu exercise the linkSections filter and
        // ignoreUnknownKeys.
        json = """{"links":[{"title":"Verbände","items":[{"label":"Landesverband","href":"https://verband.example/","description":"Spielbetrieb"}]},{"title":"Leer"}],"neu":1}"""
        open("Links")
        assertTrue(shown("Verbände") && shown("Landesverband") && shown("Spielbetrieb"))
        assertNone("Leer")
        compose.onNodeWithText("Öffnen").performClick()
        assertStarted("https://verband.example/")
        // After this, the next fetch fails, yet reopening Links is expected to show neither the
        // retry button nor the old items.
        status = 500
        compose.onNodeWithText("← Zurück").performClick()
        open("Links")
        assertNone("Erneut versuchen")
        assertNone("Landesverband")
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsAgain() {
        status = 500
        open("Über uns")
        assertTrue(shown("Die Vereinsdaten konnten nicht geladen werden."))
        status = 200
        json = """{"seiten":{"ueberUns":"Willkommen"}}"""
        // Clicking the retry button starts a new fetch, which now succeeds, and open waits until
        // it has loaded.
        open("Erneut versuchen")
        assertTrue(shown("Willkommen"))
    }
}
