/*
 * Renders an HTML string as Compose text: HtmlCompat parses it in legacy mode into a Spanned,
 * HtmlTextHelper turns that into an AnnotatedString, and Text draws it with the app's text colour
 * and the chosen alignment.
 */
package com.mirotra.customer.core.common.helpers

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.yumasoft.ypos.pizzaexpress.customer.R

/** Shows web content (an HTML string) as Compose text. */
object WebContentHelper {

    /** The HTML as styled text with 16dp padding; centered or from the start. */
    @Composable
    fun TextHtml(text: String, centered: Boolean) {
        // Legacy mode separates block elements such as paragraphs with blank lines, and the colour
        // resource is read each time this composes.
        Text(
            HtmlTextHelper.toAnnotatedString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)),
            Modifier.padding(16.dp),
            color = colorResource(R.color.text_color),
            textAlign = if (centered) TextAlign.Center else TextAlign.Start
        )
    }
}
