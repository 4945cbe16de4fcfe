package com.velvofen.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * An empty selectedLabel stands for all groups.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun GroupChipRow(labels: List<String>, selectedLabel: String, onSelect: (String) -> Unit) {
    FlowRow(
        modifier = Modifier.padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FilterChip(selected = selectedLabel.isEmpty(), onClick = { onSelect("") }, label = { Text("All groups") })
        labels.forEach { label ->
            FilterChip(selected = selectedLabel == label, onClick = { onSelect(label) }, label = { Text(label) })
        }
    }
}
