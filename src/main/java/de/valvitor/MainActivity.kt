/*
 * Shows the club's start page and lets the user open five public pages from it. The start
 * destination lists one button per entry of pages. Each button navigates to "page" plus the
 * entry's index, and the same index names the route registered for that screen, so the list order
 * ties each button to its destination.
 */
package de.valvitor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import de.valvitor.ui.screens.publicpages.AboutScreen
import de.valvitor.ui.screens.publicpages.GeschichteScreen
import de.valvitor.ui.screens.publicpages.LinksScreen
import de.valvitor.ui.screens.publicpages.PublicPage
import de.valvitor.ui.screens.publicpages.SatzungScreen
import de.valvitor.ui.screens.publicpages.VorstandScreen
import de.valvitor.ui.theme.primary600

/**
 * Title and screen for each page. The true handed to every screen turns on its back button. Moving
 * an entry changes both its button position and its route, e.g. Satzung is page2 because it is
 * third.
 */
private val pages: List<Pair<String, @Composable (NavController) -> Unit>> = listOf(
    "Über uns" to { AboutScreen(it, true) },
    "Geschichte" to { GeschichteScreen(it, true) },
    "Satzung" to { SatzungScreen(it, true) },
    "Vorstand" to { VorstandScreen(it, true) },
    "Links" to { LinksScreen(it, true) },
)

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(navController, startDestination = "start") {
                composable("start") {
                    PublicPage(navController, false, "Verein") {
                        // Only the title is used here; the screen half of each pair is used when
                        // the routes are registered below.
                        pages.forEachIndexed { index, (title) ->
                            item {
                                Button(onClick = { navController.navigate("page$index") }, colors = ButtonDefaults.buttonColors(containerColor = primary600)) { Text(title) }
                            }
                        }
                    }
                }
                // Registers page0 to page4 in list order, matching the buttons above. Navigating
                // to a route that was never registered makes navigate throw.
                pages.forEachIndexed { index, (_, page) -> composable("page$index") { page(navController) } }
            }
        }
    }
}
