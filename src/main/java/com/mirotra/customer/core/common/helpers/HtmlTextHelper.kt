/*
 * Copies the plain text of a Spanned into an AnnotatedString, then adds one SpanStyle per
 * recognised span over that span's own range; spans of any other kind are skipped.
 */
package com.mirotra.customer.core.common.helpers

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

/** Turns the spans of parsed HTML (bold, italic, underline, links, colours) into Compose text styles. */
object HtmlTextHelper {

    fun toAnnotatedString(spanned: Spanned): AnnotatedString = AnnotatedString.Builder(spanned.toString()).apply {
        for (span in spanned.getSpans(0, spanned.length, Any::class.java)) {
            // A StyleSpan's style is a bit set, so bold-italic sets both the weight and italics.
            // Links are only underlined, with no URL attached. For "<b>Hi</b>", a bold StyleSpan
            // over 0 to 2 becomes FontWeight.Bold over 0 to 2.
            val style = when (span) {
                is StyleSpan -> SpanStyle(
                    fontWeight = if (span.style and Typeface.BOLD != 0) FontWeight.Bold else null,
                    fontStyle = if (span.style and Typeface.ITALIC != 0) FontStyle.Italic else null)
                is UnderlineSpan, is URLSpan -> SpanStyle(textDecoration = TextDecoration.Underline)
                is ForegroundColorSpan -> SpanStyle(color = Color(span.foregroundColor))
                else -> null
            } ?: continue
            addStyle(style, spanned.getSpanStart(span), spanned.getSpanEnd(span))
        }
    }.toAnnotatedString()
}
