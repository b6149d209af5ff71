/*
 * Robolectric UI tests for the home screen's first steps. They cover the picker and footer, the
 * worker list with roles, loading a picked worker's shift or the no-shift card, and the error
 * banner with its reload.
 */
package com.galronia.gcommander

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1-4: start, workers, today's shift and the error banner. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * standIn is the outer rule, so it is ready before the activity loads workers.
     */
    @get:Rule(order = 0) val standIn = ApiStandInRule()
    @get:Rule(order = 1) val composeRule = mainActivityRule()

    @Test
    fun startShowsWorkerPickerAndFooter() {
        // This is checked without waiting, because the title shows even while the list is still
        // loading.
        composeRule.onNodeWithText("作業者を選択").assertIsDisplayed()
        composeRule.onNodeWithContentDescription("ロゴ").assertExists()
    }

    @Test
    fun pickerListsEachWorkerWithRole() {
        composeRule.waitForText("山田 太郎（職長）")
        composeRule.onNodeWithText("佐藤 花子（作業員）").assertIsDisplayed()
        composeRule.onNodeWithText("鈴木 一郎（作業員）").assertIsDisplayed()
    }

    @Test
    fun pickingWorkerShowsTodaysShiftOrNoShift() {
        composeRule.waitForText("山田 太郎（職長）")
        composeRule.onNodeWithText("山田 太郎（職長）").performClick()
        composeRule.waitForText("中央三丁目ビル改修工事")
        composeRule.onNodeWithText("東京都中央区中央3-1-1").assertIsDisplayed()
        // The shift date is expected to be today's date in LocalDate's ISO form, followed by the
        // start and end times.
        composeRule.onNodeWithText("${LocalDate.now()}  08:00〜17:00").assertIsDisplayed()
        composeRule.onNodeWithText("作業者: 山田 太郎").assertIsDisplayed()
        composeRule.onNodeWithText("予定").assertIsDisplayed()

        // This worker has no shift today, which must show the no-shift card and no error banner.
        composeRule.onNodeWithText("鈴木 一郎（作業員）").performClick()
        composeRule.waitForText("本日のシフトはありません")
        composeRule.onNodeWithText("中央三丁目ビル改修工事").assertDoesNotExist()
        composeRule.onNodeWithText("再読み込み").assertDoesNotExist()
    }

    @Test
    fun failedLoadShowsBannerAndReloadLoadsSelectedWorker() {
        composeRule.waitForText("佐藤 花子（作業員）")
        // After stop(), the test expects the shift load for the picked worker to fail and show the
        // banner. After before(), the reload is expected to fetch the still-selected worker's
        // shift and clear the banner.
        standIn.api.stop()
        composeRule.onNodeWithText("佐藤 花子（作業員）").performClick()
        composeRule.waitForText("シフト取得エラー", substring = true)

        standIn.before()
        composeRule.onNodeWithText("再読み込み").performClick()
        composeRule.waitForText("港南倉庫解体工事")
        composeRule.onNodeWithText("シフト取得エラー", substring = true).assertDoesNotExist()
    }
}
