package com.velvofen.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Slot contents of SectionItemContent's chips and search field.
 */
internal fun itemCountLabel(itemCount: Int): @Composable () -> Unit = {
    Text(if (itemCount == 1) "1 item" else "$itemCount items")
}

internal val allChipLabel: @Composable () -> Unit = { Text("All") }

internal val favoritesChipLabel: @Composable () -> Unit = { Text("Favorites") }

internal val recentChipLabel: @Composable () -> Unit = { Text("Recent") }

internal val queryPlaceholder: @Composable () -> Unit = { Text("Search titles") }

internal val queryLeadingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null) }

internal val hiddenAdultLabel: @Composable () -> Unit = { Text("Adult groups hidden") }

internal val hiddenAdultIcon: @Composable () -> Unit = { Icon(Icons.Filled.Lock, contentDescription = null) }
