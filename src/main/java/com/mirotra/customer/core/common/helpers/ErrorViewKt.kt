/*
 * Draws an error message as a Snackbar with no action, pinned to the bottom centre of a box that
 * fills the whole screen; it stays for as long as the composable is in the tree.
 */
package com.mirotra.customer.core.common.helpers

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A screen's error view: the message in a bar at the bottom of the screen. */
object ErrorViewKt {

    @Suppress("UNUSED_PARAMETER")
    @Composable
    fun ErrorView(activity: Activity, message: String) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // The 8dp padding keeps the bar off the screen edges.
            Snackbar(Modifier.padding(8.dp)) {
                Text(message)
            }
        }
    }
}
