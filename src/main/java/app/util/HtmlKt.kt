/*
 * Converts an HTML string to styled Spanned text on every Android version.
 */
@file:JvmName("HtmlKt")

package app.util

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.toSpanned(): Spanned =
    if (Build.VERSION.SDK_INT >= 24) {
        // From API 24, compact mode separates block elements with single line breaks.
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
