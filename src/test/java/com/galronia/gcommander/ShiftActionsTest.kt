/*
 * Robolectric UI tests for each report button on shift 101. Each test starts the card at a status,
 * presses a button, checks the toast, waits for the reloaded badge, and reads the resulting status
 * or sent body from standIn.api. The delay and review tests also check that sending stays disabled
 * until the input is valid.
 */
package com.galronia.gcommander

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 5, 6 and 8-11: each report goes to the stand-in, and the reloaded card shows its result.
 * The screen is tall enough to show a finished shift's whole list without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ShiftActionsTest {
    @get:Rule(order = 0) val standIn = ApiStandInRule()
    @get:Rule(order = 1) val composeRule = mainActivityRule()

    /** Shows the shift at [from], presses [button] and checks the toast, the reloaded badge and the stand-in. */
    private fun reportMovesShift(from: String, fromBadge: String, button: String, toast: String, toBadge: String, to: String) {
        // Waiting for the new badge after the toast confirms that the card reloaded, not just that
        // the report was sent.
        composeRule.showShift(standIn, from, fromBadge)
        composeRule.onNodeWithText(button).performClick()
        composeRule.waitForToast(toast)
        composeRule.waitForText(toBadge)
        // The status stored in standIn.api.shifts must match the new badge.
        assertEquals(to, standIn.api.shifts.getValue(101).status)
    }

    @Test
    fun departReportsAndReloads() = reportMovesShift("SCHEDULED", "予定", "出発", "現場への出発を報告しました", "移動中", "DEPARTED")

    @Test
    fun refusedReportShowsErrorToastAndKeepsCard() {
        composeRule.showShift(standIn, "SCHEDULED", "予定")
        // Changing the status behind the screen is expected to make the depart report fail with
        // HTTP 409. Because there is no reload, the old badge stays.
        standIn.api.shifts.getValue(101).status = "DEPARTED"
        composeRule.onNodeWithText("出発").performClick()
        composeRule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("出発報告エラー: HTTP 409") == true }
        composeRule.onNodeWithText("予定").assertExists()
    }

    @Test
    fun delayNeedsWholeMinutesThenReports() {
        composeRule.showShift(standIn, "SCHEDULED", "予定")
        composeRule.onNodeWithText("遅延連絡").performClick()
        composeRule.onNodeWithText("送信").assertIsNotEnabled()
        // "1.5" is not a whole number, so send stays disabled.
        composeRule.onNodeWithText("遅延時間（分）").performTextInput("1.5")
        composeRule.onNodeWithText("送信").assertIsNotEnabled()
        // Replacing the text with 15 enables send.
        composeRule.onNodeWithText("1.5").performTextReplacement("15")
        composeRule.onNodeWithText("理由").performTextInput("電車の遅れ")
        composeRule.onNodeWithText("送信").performClick()
        composeRule.waitForToast("遅延連絡（+15分）を報告しました")
        // DELAYED shows the 遅延 badge after the reload.
        composeRule.waitForText("遅延")
        val sent = standIn.api.reports.getValue("delay" to 101)
        // The toast and the sent delay_minutes both carry the whole minutes.
        assertEquals(15, sent.get("delay_minutes").asInt)
        assertEquals("電車の遅れ", sent.get("reason").asString)
    }

    @Test
    fun startWorkReportsAndReloads() = reportMovesShift("ARRIVED", "到着済み", "業務開始", "業務開始を記録しました", "作業中", "WORKING")

    @Test
    fun finishWorkReportsAndReloads() = reportMovesShift("WORKING", "作業中", "業務終了", "本日の業務終了を記録しました", "作業終了", "FINISHED")

    @Test
    fun goHomeReportsAndReloads() = reportMovesShift("FINISHED", "作業終了", "帰宅する", "退勤を記録しました。お疲れ様でした", "退勤済み", "LEFT")

    @Test
    fun reviewNeedsBothScoresThenSends() {
        composeRule.showShift(standIn, "FINISHED", "作業終了")
        composeRule.onNodeWithText("評価を送信").assertIsNotEnabled()
        // Each score row has chips 1 to 5, so index 0 is in the first row and index 1 in the
        // second. A single chosen score still keeps send disabled.
        composeRule.onAllNodesWithText("4")[0].performClick()
        composeRule.onNodeWithText("評価を送信").assertIsNotEnabled()
        composeRule.onAllNodesWithText("5")[1].performClick()
        composeRule.onNodeWithText("コメント").performTextInput("段取りが良かった")
        composeRule.onNodeWithText("評価を送信").assertIsEnabled().performClick()
        composeRule.waitForToast("現場評価を送信しました（完全匿名）")
        // After sending, the review section is expected to leave the list, and the shift is
        // expected to be marked reviewed.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("評価を送信").fetchSemanticsNodes().isEmpty() }
        val sent = standIn.api.reports.getValue("review" to 101)
        assertEquals(listOf(4, 5), listOf(sent.get("work_ease_score").asInt, sent.get("rework_desire_score").asInt))
        assertTrue(standIn.api.shifts.getValue(101).isReviewed)
    }
}
