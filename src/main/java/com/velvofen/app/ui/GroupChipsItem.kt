/*
 * Shows a row of group chips as a lazy list item; the shared MutableState holds the selected
 * label, so tapping a chip writes it back and recomposes whatever reads it.
 */
package com.velvofen.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class GroupChipsItem(
    private val groupLabels: List<String>,
    private val selectedGroup: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GroupChipRow(
            labels = groupLabels,
            selectedLabel = selectedGroup.value,
            onSelect = { selectedGroup.value = it }
        )
    }
}
