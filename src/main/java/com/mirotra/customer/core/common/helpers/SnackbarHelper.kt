/*
 * Shows a message on a Compose screen by drawing the ErrorView composable of ErrorViewKt for the
 * given activity and text.
 */
package com.mirotra.customer.core.common.helpers

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity

/** Compose messages for a screen: showMessage is the screen's error view (ErrorViewKt). */
object SnackbarHelper {

    @Composable
    fun showMessage(activity: FragmentActivity, message: String) {
        ErrorViewKt.ErrorView(activity, message)
    }
}
