/*
 * Draws the header card that sits above one section's list, inside a lazy list item. It shows the
 * section title with a count chip, a fixed description for each section type, three filter chips,
 * a search field and, when the flag is set, a highlighted chip. The filter mode and the search
 * text live in MutableState objects owned by the caller. The chips and the field write into those
 * objects, and the caller reads them to filter its rows. Both chips call the same settings
 * callback.
 */
package com.velvofen.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvofen.app.data.SectionType

/**
 * query and mode are handles to state the caller owns, so every edit made here is visible to the
 * caller, and a change from either side recomposes this card. The other properties are fixed for
 * the life of the instance, so a new count or flag needs a new instance.
 */
internal class SectionItemContent(
    private val section: SectionType,
    private val query: MutableState<String>,
    private val hasHiddenAdult: Boolean,
    private val onRequestSettings: () -> Unit,
    private val itemCount: Int,
    private val mode: MutableState<String>,
) {
    /**
     * Being an operator, an instance is called like a function from inside an item block. The
     * filter chips compare mode against the exact strings "All", "Favorites" and "Recent". If mode
     * holds any other value, for example "all", no chip is selected until one is tapped.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Emitted before the card and as its sibling, so the gap lands above the card in whatever
        // layout the caller's item uses.
        Spacer(modifier = Modifier.height(4.dp))
        // Alpha 0.96 keeps the surface colour 96% opaque. A backdrop behind the list shows through
        // only slightly.
        ElevatedCard(
            colors = CardDefaults.elevatedCardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
            ),
            content = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.padding(16.dp),
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            content = {
                                Text(
                                    text = section.label,
                                    style = MaterialTheme.typography.headlineSmall,
                                    fontWeight = FontWeight.SemiBold,
                                )
                                AssistChip(
                                    onClick = onRequestSettings,
                                    label = itemCountLabel(itemCount),
                                )
                            },
                        )
                        Text(
                            text = when (section) {
                                // The when has no else branch, so it must cover every SectionType.
                                // Adding a constant to SectionType stops this from compiling until
                                // that constant gets a description here.
                                SectionType.LIVE_TV -> "Live channels from your own playlist."
                                SectionType.MOVIES -> "Movie rows and on-demand streams."
                                SectionType.SHOWS -> "Series and episodic entries."
                                SectionType.RADIO -> "Audio-first playback stays available in the background."
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            content = {
                                FilterChip(
                                    selected = mode.value == "All",
                                    onClick = { mode.value = "All" },
                                    label = allChipLabel,
                                )
                                FilterChip(
                                    selected = mode.value == "Favorites",
                                    onClick = { mode.value = "Favorites" },
                                    label = favoritesChipLabel,
                                )
                                FilterChip(
                                    selected = mode.value == "Recent",
                                    onClick = { mode.value = "Recent" },
                                    label = recentChipLabel,
                                )
                            },
                        )
                        OutlinedTextField(
                            value = query.value,
                            onValueChange = { query.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = queryPlaceholder,
                            singleLine = true,
                            leadingIcon = queryLeadingIcon,
                        )
                        if (hasHiddenAdult) {
                            // Reuses onRequestSettings, so tapping this chip or the count chip in
                            // the title row has the same effect. The primaryContainer colours set
                            // it apart from the plain count chip.
                            AssistChip(
                                onClick = onRequestSettings,
                                label = hiddenAdultLabel,
                                colors = AssistChipDefaults.assistChipColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                                    labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                ),
                                leadingIcon = hiddenAdultIcon,
                            )
                        }
                    },
                )
            },
        )
    }
}
