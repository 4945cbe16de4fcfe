/*
 * Builds four preview items, one for each section. They are flagged isSample, which makes
 * PlaybackController.play() refuse them with a message.
 */
package com.velvofen.app.data

object SampleData {
    fun items(): List<PlaylistItemEntity> = listOf(
        sample("Moonlit News Preview", "Live TV", SectionType.LIVE_TV, "https://placeholder.invalid/livestream.m3u8"),
        sample("Nebula Cinema Preview", "Movies", SectionType.MOVIES, "https://placeholder.invalid/movie.m3u8"),
        sample("Afterglow Series Preview", "Shows", SectionType.SHOWS, "https://placeholder.invalid/show.m3u8"),
        sample("Quiet Orbit Radio Preview", "Radio", SectionType.RADIO, "https://placeholder.invalid/radio.mp3"),
    )

    /**
     * The sourceKey includes the section and title, for example "sample:live_tv:Moonlit News
     * Preview", so each sample gets its own row under the unique index.
     */
    private fun sample(
        title: String,
        groupLabel: String,
        section: SectionType,
        streamUrl: String
    ) = PlaylistItemEntity(
        sourceKey = "sample:${section.name.lowercase()}:$title",
        title = title,
        streamUrl = streamUrl,
        groupLabel = groupLabel,
        section = section.name,
        isSample = true,
        tvgName = title
    )
}
