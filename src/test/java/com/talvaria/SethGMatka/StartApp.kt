/*
 * Runs MainActivity under Robolectric with native graphics, so the decor view can be drawn into a
 * bitmap. When the app.token property is set, its value is saved before launch so the activity
 * starts signed in. The run waits for the splash title to leave the screen, then dumps every text
 * node and writes a PNG.
 */
package com.talvaria.SethGMatka

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talvaria.SethGMatka.Model.TokenManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app: Robolectric is its host here and has no window, so this launcher (skipped by the
 * normal test run) opens MainActivity against the running stand-in (-Dapi.baseUrl, default
 * http://127.0.0.1:8080/), signed in when -Dapp.token is given, waits past the splash, prints the
 * texts on the screen and saves a screenshot to target/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty rule attaches to whatever activity ActivityScenario starts, since this class
     * launches the activity itself.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // This must run before launch so the first screen already finds the token.
        System.getProperty("app.token")?.let { TokenManager.saveToken(ApplicationProvider.getApplicationContext(), it) }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 20 s for the splash title to leave the tree; waitUntil throws if it is still
        // there.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("LOIN MATKA").fetchSemanticsNodes().isEmpty() }
        // The extra real-time pause gives the next screen time to load before its texts are read.
        Thread.sleep(1500)
        rule.waitForIdle()
        // Each node's Text is a list, flattened so every entry prints on its own line.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it.text) }
        scenario.onActivity {
            val view = it.window.decorView
            // The bitmap takes the view's own size; a zero width or height makes createBitmap
            // throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The relative path resolves against the working directory, and opening the stream
            // fails if target does not exist.
            File("target/app.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Screenshot: target/app.png")
    }
}
