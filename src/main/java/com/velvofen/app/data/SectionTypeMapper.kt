/*
 * Turns a stored section name into its display label, and returns the raw string when it is not an
 * enum name.
 */
package com.velvofen.app.data

object SectionTypeMapper {
    fun displayName(section: String): String = runCatching { SectionType.valueOf(section).label }.getOrDefault(section)
}
