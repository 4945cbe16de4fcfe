@file:JvmName("PlaylistParserKt")

package com.velvofen.app.data

/**
 * Matches key="value" pairs; a value cannot contain a double quote. group-title="News" gives
 * ("group-title", "News").
 */
internal val extInfAttributes = Regex("([\\w-]+)=\"([^\"]*)\"")
