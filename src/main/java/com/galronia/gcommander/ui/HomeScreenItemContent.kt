/*
 * Shows an error card as one lazy-list item. Its text comes from the shared errorMessage state,
 * and its button calls loadShift again for the currently selected worker. The class is itself a
 * composable lambda over LazyItemScope, so an instance can be passed wherever an item content
 * block is expected. Every state holder is a MutableState reference shared with the caller.
 */
package com.galronia.gcommander.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galronia.gcommander.data.model.ShiftResponse
import com.galronia.gcommander.theme.gcStatusDanger
import com.galronia.gcommander.ui.components.GcCard
import com.galronia.gcommander.ui.components.GcOutlinedButton

import kotlinx.coroutines.CoroutineScope

/**
 * HomeScreen の lazy リスト item に表示するエラーカード。
 * 再読み込みボタンで選択中の作業者のシフトを再取得する。
 */
internal class HomeScreenItemContent(
    private val errorMessage: MutableState<String?>,
    private val selectedWorkerId: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val currentShift: MutableState<ShiftResponse?>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        GcCard(containerColor = gcStatusDanger) {
            // A null errorMessage shows as empty text, so the card can render before a message is
            // set.
            Text(errorMessage.value ?: "", color = gcStatusDanger, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            // selectedWorkerId is read when the button is clicked, not when the card is composed,
            // so a retry uses the worker selected at that moment.
            GcOutlinedButton("再読み込み", onClick = {
                loadShift(coroutineScope, isLoading, errorMessage, currentShift, selectedWorkerId.value)
            })
        }
    }
}
