/*
 * Renders ReviewSection as a lazy-list item and turns its submit callback into a coroutine that
 * posts a ReviewRequest for this shift through ApiClient.api. The loading flag, error message and
 * current shift are caller-owned MutableState, so this item writes the screen's shared state
 * directly.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.model.ReviewRequest
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.ReviewItem(
    response: ShiftResponse,
    isLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>
) {
    ReviewSection(
        shift = response,
        isLoading = isLoading.value,
        onSubmit = { ease, desire, comment ->
            scope.launch {
                isLoading.value = true
                try {
                    ApiClient.api.submitReview(
                        ReviewRequest(response.shiftId, ease, desire, comment)
                    )
                    Toast.makeText(context, "現場評価を送信しました（完全匿名）", Toast.LENGTH_SHORT).show()
                    // Runs only after a successful submit; reloading by the same workerId replaces
                    // currentShift, which is how the screen picks up the state after the review.
                    scope.loadShift(isLoading, errorMessage, currentShift, response.workerId)
                } catch (e: Exception) {
                    Toast.makeText(context, "送信エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                } finally {
                    // In finally so the flag is cleared on both success and failure, re-enabling
                    // ReviewSection.
                    isLoading.value = false
                }
            }
        }
    )
}
