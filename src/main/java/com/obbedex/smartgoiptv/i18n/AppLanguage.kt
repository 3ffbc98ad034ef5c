/*
 * Lists the app's two languages, each with a short code and a native display name.
 */
package com.obbedex.smartgoiptv.i18n

enum class AppLanguage(val code: String, val displayName: String) {
    FRENCH("fr", "Français"),
    ENGLISH("en", "English")
}
