/*
 * Renders the empty-state view for one section as a lazy list item, passing the import callback
 * through; the item scope goes unused.
 */
package com.velvofen.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvofen.app.data.SectionType

internal class EmptyStateItem(
    private val section: SectionType,
    private val onRequestImport: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        EmptyState(section = section, onRequestImport = onRequestImport)
    }
}
