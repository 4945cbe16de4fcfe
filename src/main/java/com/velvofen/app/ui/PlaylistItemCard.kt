package com.velvofen.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvofen.app.data.PlaylistItemEntity

@Composable
internal fun PlaylistItemCard(item: PlaylistItemEntity, onClick: () -> Unit, onFavoriteToggle: (Boolean) -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
        Row(modifier = Modifier.padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f).padding(vertical = 12.dp)) {
                Text(item.title, style = MaterialTheme.typography.titleMedium)
                Text(item.groupLabel, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconToggleButton(checked = item.isFavorite, onCheckedChange = onFavoriteToggle) {
                Icon(
                    if (item.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = if (item.isFavorite) "Unfavorite ${item.title}" else "Favorite ${item.title}",
                )
            }
        }
    }
}
