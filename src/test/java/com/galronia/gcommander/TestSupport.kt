package com.galronia.gcommander

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.galronia.gcommander.apistub.ApiStandIn
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowToast

/**
 * Starts the API stand-in with the shipped seed (or the file named by -Dgcommander.seed) before the
 * activity and stops it after. ApiClient reads its base URL once per JVM, so the port is fixed.
 */
class ApiStandInRule : ExternalResource() {
    lateinit var api: ApiStandIn

    public override fun before() {
        api = ApiStandIn(File(System.getProperty("gcommander.seed", "stubs/api/seed.json")).readText())
        api.start(PORT)
    }

    public override fun after() = api.stop()

    companion object {
        val PORT = ServerSocket(0).use { it.localPort }.also {
            System.setProperty("gcommander.baseUrl", "http://127.0.0.1:$it/api/v1/")
        }
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForToast(text: String) = waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

/** Sets the worker's shift to a status in the stand-in, then picks the worker and waits for the card. */
fun ComposeTestRule.showShift(standIn: ApiStandInRule, status: String, badge: String) {
    standIn.api.shifts.getValue(101).status = status
    waitForText("山田 太郎（職長）")
    onNodeWithText("山田 太郎（職長）").performClick()
    waitForText(badge)
}

/**
 * MainActivity under the compose test rule. The rule's default dispatcher is unconfined, so a
 * coroutine would resume on OkHttp's thread; a standard one resumes it on the main thread, as in
 * the app.
 */
@OptIn(ExperimentalTestApi::class)
fun mainActivityRule() = createAndroidComposeRule<MainActivity>(effectContext = StandardTestDispatcher())
