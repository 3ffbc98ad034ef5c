package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.network.models.Category
import java.util.Locale

// Extension functions to convert network models to UI models
private fun Category.toUIGenre(): Genre {
    // Matching ignores case, and "science fiction" and "sci-fi" share one icon; any other name
    // gets the default icon.
    val genreIcon = when (name.lowercase()) {
        "action" -> "💥"
        "adventure" -> "🏔"
        "animation" -> "🎬"
        "biography" -> "📖"
        "comedy" -> "😂"
        "crime" -> "🔫"
        "documentary" -> "📹"
        "drama" -> "🎭"
        "family" -> "👨‍👩‍👧"
        "fantasy" -> "🧙"
        "history" -> "📜"
        "horror" -> "👻"
        "mystery" -> "🔍"
        "romance" -> "💕"
        "science fiction", "sci-fi" -> "🚀"
        "sport" -> "⚽"
        "thriller" -> "🔪"
        "war" -> "⚔️"
        "western" -> "🤠"
        "musical" -> "🎵"
        else -> "🎥"
    }

    // The poster prefers icon over imageUrl, and the count prefers count over movieCount, with 0
    // when both are null.
    return Genre(
        id = this.id.toString(),
        name = this.name,
        posterUrl = this.icon ?: this.imageUrl,
        movieCount = this.count ?: this.movieCount ?: 0,
        icon = genreIcon
    )
}

/**
 * Same names as the icon table, matched ignoring case.
 */
private fun getGenreColor(genreName: String): Color {
    return when (genreName.lowercase()) {
        "action" -> Color(0xFFC62828)
        "adventure" -> Color(0xFFE65100)
        "animation" -> Color(0xFFFF6F00)
        "biography" -> Color(0xFF558B2F)
        "comedy" -> Color(0xFFF9A825)
        "crime" -> Color(0xFF37474F)
        "documentary" -> Color(0xFF00695C)
        "drama" -> Color(0xFF6A1B9A)
        "family" -> Color(0xFF2E7D32)
        "fantasy" -> Color(0xFF4527A0)
        "history" -> Color(0xFF795548)
        "horror" -> Color(0xFF1B5E20)
        "mystery" -> Color(0xFF283593)
        "romance" -> Color(0xFFAD1457)
        "science fiction", "sci-fi" -> Color(0xFF1565C0)
        "sport" -> Color(0xFF0D47A1)
        "thriller" -> Color(0xFF4E342E)
        "war" -> Color(0xFF3E2723)
        "western" -> Color(0xFFBF360C)
        "musical" -> Color(0xFF00838F)
        else -> {
            // Generate color from hash
            val hash = genreName.hashCode()
            val colors = listOf(
                Color(0xFF1565C0),
                Color(0xFF2E7D32),
                Color(0xFFC62828),
                Color(0xFF6A1B9A),
                Color(0xFFE65100),
                Color(0xFF00838F)
            )
            // Unlisted names pick one of six colors from the name's hash, so the same name gets
            // the same color on every call.
            colors[Math.abs(hash) % colors.size]
        }
    }
}

private fun com.obbedex.smartgoiptv.network.models.Genre.toUIGenre(): Genre {
    val genreIcon = when (name.lowercase(Locale.getDefault())) {
        "action" -> "💥"
        "adventure" -> "🏔"
        "animation" -> "🎬"
        "biography" -> "📖"
        "comedy" -> "😂"
        "crime" -> "🔫"
        "documentary" -> "📹"
        "drama" -> "🎭"
        "family" -> "👨‍👩‍👧"
        "fantasy" -> "🧙"
        "history" -> "📜"
        "horror" -> "👻"
        "mystery" -> "🔍"
        "romance" -> "💕"
        "science fiction", "sci-fi" -> "🚀"
        "sport" -> "⚽"
        "thriller" -> "🔪"
        "war" -> "⚔️"
        "western" -> "🤠"
        "musical" -> "🎵"
        else -> "🎥"
    }

    // The name doubles as the id here, so genres sharing a name share an id; no poster is set.
    return Genre(
        id = this.name,
        name = this.name,
        posterUrl = "",
        movieCount = this.count,
        icon = genreIcon
    )
}

internal fun com.obbedex.smartgoiptv.network.models.Movie.toUIMovie(): Movie {
    // Quality falls back on rating when the model gives none: 8.0 gives "4K", 7.9 gives "HD".
    return Movie(
        id = this.id.toString(),
        name = this.name ?: "Unknown",
        posterUrl = this.coverUrl ?: this.movieImage ?: "",
        year = this.year,
        rating = this.rating.toFloat(),
        quality = this.quality ?: if (this.rating >= 8.0) "4K" else "HD"
    )
}
