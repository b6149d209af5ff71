/*
 * Returns a closure that stores the given score in the work-ease state.
 */
package com.galronia.gcommander.ui

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "FunctionNaming")
internal fun WorkEaseScoreAction(score: Int, workEaseScoreState: MutableState<Int>) = fun() {
    setWorkEaseScore(workEaseScoreState, score)
}
