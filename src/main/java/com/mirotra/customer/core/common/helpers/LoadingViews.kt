/*
 * A Compose column with an accent-coloured spinner above a text, both centred horizontally.
 */
package com.mirotra.customer.core.common.helpers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.yumasoft.ypos.pizzaexpress.customer.R

/** Compose loading views. */
object LoadingViews {

    /** A spinner with the text below it; fullScreen centres them on the window background. */
    @Composable
    fun LoadingView(text: String, fullScreen: Boolean) {
        // Full-screen mode fills the window and paints the window background, so it covers
        // whatever is beneath. Otherwise the column only wraps its content, and the caller places
        // it.
        val modifier = if (fullScreen) Modifier.fillMaxSize().background(colorResource(R.color.window_background)) else Modifier
        // Arrangement.Center centres the pair vertically, which shows only when the column is
        // taller than its content, as in full-screen mode.
        Column(modifier, Arrangement.Center, Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = colorResource(R.color.accent))
            Text(text, Modifier.padding(16.dp), colorResource(R.color.text_color))
        }
    }
}
