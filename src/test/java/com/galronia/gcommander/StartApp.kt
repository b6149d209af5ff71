package com.galronia.gcommander

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here: `mvn -B -ntp test -Dtest=StartApp` runs MainActivity under Robolectric
 * against the API stand-in, prints the texts on the home screen and saves
 * target/home-screen.png. Not a test: surefire picks it up only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0) val standIn = ApiStandInRule()
    @get:Rule(order = 1) val composeRule = mainActivityRule()

    @Test
    fun start() {
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("読み込み中…").fetchSemanticsNodes().isEmpty() }
        composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it) }
        val view = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/home-screen.png")
    }
}
