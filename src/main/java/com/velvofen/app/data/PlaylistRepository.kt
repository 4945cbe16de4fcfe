/*
 * Imports playlist text from a string, a content URI or an HTTP URL, parses it, assigns each entry
 * a section and an adult flag from its group label, and upserts the items through the DAO.
 * Group-label mappings are stored: the first time a label appears, createMapping classifies and
 * saves it, and later imports reuse the stored row, so edits made through updateMapping carry over
 * to new imports. The other members expose DAO flows or wrap single DAO writes on Dispatchers.IO.
 */
package com.velvofen.app.data

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class PlaylistRepository(
    private val context: Context,
    private val dao: PlaylistDao,
) {
    private val parser = PlaylistParser()
    private val httpClient = OkHttpClient.Builder().build()
    /**
     * Matched as lowercase substrings, so a label such as "Mature Drama" counts as adult.
     */
    private val adultKeywords = listOf("adult", "xxx", "porn", "porno", "nsfw", "erotic", "mature", "18+", "hentai")

    fun observeItems(section: SectionType): Flow<List<PlaylistItemEntity>> = dao.observeItemsForSection(section.name)

    fun observeMappings(): Flow<List<GroupMappingEntity>> = dao.observeMappings()

    fun observeSectionStats(section: SectionType): Flow<Int> = dao.observeSectionCount(section.name)

    fun observeFavorites(): Flow<List<PlaylistItemEntity>> = dao.observeFavorites()

    fun observeRecents(): Flow<List<PlaylistItemEntity>> = dao.observeRecent()

    /**
     * Sample items are written only while the item table is empty.
     */
    suspend fun ensurePreviewSeeded() = withContext(Dispatchers.IO) {
        if (dao.countItems() == 0) {
            dao.upsertItems(SampleData.items())
        }
    }

    suspend fun importPlaylistText(text: String, sourceLabel: String) = withContext(Dispatchers.IO) {
        val entries = parser.parse(text)
        persistParsedEntries(entries = entries, sourceLabel = sourceLabel)
    }

    suspend fun importPlaylistUri(uri: Uri) = withContext(Dispatchers.IO) {
        val text = context.contentResolver.openInputStream(uri)?.use {
            BufferedReader(InputStreamReader(it)).readText()
        }.orEmpty()
        // An unreadable or blank URI returns without writing anything, while importPlaylistUrl
        // throws on an empty body.
        if (text.isBlank()) return@withContext
        val entries = parser.parse(text)
        persistParsedEntries(entries = entries, sourceLabel = uri.toString())
    }

    suspend fun importPlaylistUrl(url: String) = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "VelvoFen/1.0")
            .build()
        // execute() blocks the calling thread, which the surrounding IO context allows.
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IllegalStateException("Playlist download failed with HTTP ${response.code}")
        }
        val text = response.body?.string().orEmpty()
        if (text.isBlank()) {
            throw IllegalStateException("Playlist response was empty")
        }
        val entries = parser.parse(text)
        persistParsedEntries(entries = entries, sourceLabel = url)
    }

    private suspend fun persistParsedEntries(
        entries: List<ParsedPlaylistEntry>,
        sourceLabel: String,
    ) {
        // One timestamp for the whole import, so every item written here shares the same
        // importedAt.
        val now = System.currentTimeMillis()
        val items = entries.map { parsed ->
            val rawLabel = parsed.groupLabel.ifBlank { "Unsorted" }
            // A stored mapping takes precedence over keyword classification, so a section chosen
            // by the user is reused for every later entry with this label.
            val mapping = dao.getMapping(rawLabel) ?: createMapping(rawLabel)
            // The stored flag is ORed with the keyword check, so a keyword-matched label stays
            // adult even if its mapping says otherwise.
            val adult = mapping.isAdult || isAdultLabel(rawLabel)
            PlaylistItemEntity(
                sourceKey = buildSourceKey(sourceLabel, parsed),
                title = parsed.title.ifBlank { parsed.tvgName ?: "Untitled stream" },
                streamUrl = parsed.streamUrl,
                groupLabel = rawLabel,
                logoUrl = parsed.logoUrl,
                tvgId = parsed.tvgId,
                tvgName = parsed.tvgName,
                channelNumber = parsed.channelNumber,
                section = mapping.section,
                isAdult = adult,
                importedAt = now,
            )
        }
        dao.upsertItems(items)
    }

    private suspend fun createMapping(rawLabel: String): GroupMappingEntity {
        val section = classifySection(rawLabel)
        val mapping = GroupMappingEntity(
            rawLabel = rawLabel,
            section = section.name,
            isAdult = isAdultLabel(rawLabel),
            needsReview = section == SectionType.LIVE_TV && !looksExplicit(rawLabel),
        )
        dao.upsertMapping(mapping)
        return mapping
    }

    suspend fun updateMapping(mapping: GroupMappingEntity) = withContext(Dispatchers.IO) {
        // Saving marks the mapping reviewed, and the next line moves already imported items with
        // this label into the new section.
        dao.upsertMapping(mapping.copy(needsReview = false))
        dao.updateSectionForLabel(mapping.rawLabel, mapping.section)
    }

    suspend fun setFavorite(itemId: Long, favorite: Boolean) = withContext(Dispatchers.IO) {
        dao.setFavorite(itemId, favorite)
    }

    suspend fun markPlayed(itemId: Long) = withContext(Dispatchers.IO) {
        dao.markPlayed(itemId, System.currentTimeMillis())
    }

    suspend fun getItem(itemId: Long): PlaylistItemEntity? = withContext(Dispatchers.IO) {
        dao.getItem(itemId)
    }

    /**
     * Unknown ids and sample items are skipped, so those never get a played timestamp.
     */
    suspend fun playItem(itemId: Long) {
        val item = dao.getItem(itemId) ?: return
        if (item.isSample) return
        markPlayed(itemId)
    }

    private fun classifySection(label: String): SectionType {
        val normalized = label.lowercase()
        // Checked before the keyword branches, so "Adult Movies" goes to LIVE_TV, not MOVIES.
        if (looksExplicit(normalized)) return SectionType.LIVE_TV
        return when {
            // The first matching branch wins: "Music TV" becomes RADIO and "TV Series" becomes
            // SHOWS, because those branches come before the live check.
            normalized.contains("radio") || normalized.contains("music") || normalized.contains("audio") || normalized.contains("podcast") -> SectionType.RADIO
            normalized.contains("movie") || normalized.contains("film") || normalized.contains("cinema") -> SectionType.MOVIES
            normalized.contains("series") || normalized.contains("show") || normalized.contains("vod") || normalized.contains("drama") -> SectionType.SHOWS
            // This branch and the else branch give the same result; anything unmatched ends up in
            // LIVE_TV.
            normalized.contains("live") || normalized.contains("tv") || normalized.contains("channel") || normalized.contains("news") || normalized.contains("sport") -> SectionType.LIVE_TV
            else -> SectionType.LIVE_TV
        }
    }

    private fun isAdultLabel(label: String): Boolean {
        val normalized = label.lowercase()
        return adultKeywords.any(normalized::contains)
    }

    private fun looksExplicit(label: String): Boolean = isAdultLabel(label)

    /**
     * Builds a 64-character lowercase hex SHA-256 of the source label and entry fields joined by
     * '|', so importing the same entry from the same source again gives the same key. It hashes
     * the raw title and group label, not the "Untitled stream" or "Unsorted" substitutes, and a
     * missing tvgId adds nothing after the last '|'.
     */
    private fun buildSourceKey(sourceLabel: String, entry: ParsedPlaylistEntry): String {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(
            buildString {
                append(sourceLabel)
                append('|')
                append(entry.title)
                append('|')
                append(entry.streamUrl)
                append('|')
                append(entry.groupLabel)
                append('|')
                append(entry.tvgId.orEmpty())
            }.toByteArray(),
        ).joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
