// ShowLegalInfoFragment's composable content (its Compose code, in Kotlin); onCreateView sets FragmentContent.
package com.mirotra.customer.core.legal.fragments

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.mirotra.customer.core.common.helpers.ErrorViewKt
import com.mirotra.customer.core.common.helpers.HtmlTextHelper
import com.mirotra.customer.core.common.helpers.WebContentHelper
import com.mirotra.customer.core.legal.models.WebLegalViewModel
import com.yumasoft.ypos.pizzaexpress.customer.R
import legal.WebLegalRepository

fun ShowLegalInfoFragment.FragmentContent(): @Composable () -> Unit = {
    // Example: p = 2 gives 2 & 0xb = 2, and v() then decides whether the body is
    // skipped. p = 3 gives 3 & 0xb = 3, so the body always runs.
    val repository = WebLegalRepository(params!!.url)

    // 576 is 0x240. ShowWebInfo hands only its low bits (576 & 0xe = 0) on to the
    // title text.
    ShowWebInfo(params!!.title, WebLegalViewModel(repository))
}

/**
 * Shows the legal screen from up to three blocks. The title block shows while the legal text
 * is empty. The scrollable text with the OK button shows once the text is non-empty. The
 * network error view shows while isError() is true. It also hands LoadAction over so the view
 * model can load the text.
 */
@Composable
fun ShowLegalInfoFragment.ShowWebInfo(title: String, viewModel: WebLegalViewModel) {
    // Created here, outside LegalContent, and passed into the scroll column inside it.
    val scrollState = rememberScrollState()

    // The first two conditions exclude each other by text length. The error condition is
    // independent, so an empty text with isError() true shows the title block and the error
    // view together. getLegalText() must never return null here.
    AnimatedVisibility(viewModel.legalText.length == 0) {
        // Centered column shown while the legal text is still empty
        Column(
            Modifier.background(colorResource(R.color.window_background)).fillMaxSize(),
            Arrangement.Center,
            Alignment.CenterHorizontally
        ) {
            // Keeps the bits of $changed under 0xe and adds 0x1b0. Example: with $changed =
            // 576 (0x240), 0x240 & 0xe = 0, so the flags are 0x1b0 = 432.
            WebContentHelper.TextHtml(title, true)
        }
    }
    // Only this block passes the two extra arguments built from fadeIn() and fadeOut(); the other
    // two blocks use nulls there.
    AnimatedVisibility(viewModel.legalText.length > 0, enter = fadeIn(), exit = fadeOut()) {
        // Scrollable legal text with the OK button below it
        // Every layout here opens with e(key), e(-1323940314), u() and e(2058660585). It
        // closes in reverse with L(), M(), L(), L(). The scroll column and the button row
        // nest inside this outer column, so keep each open matched by its close in that
        // order.
        Column(Modifier.background(colorResource(R.color.window_background))) {
            // The legal text goes in its own inner column built with scrollState, so only the
            // text moves and the button row below stays put.
            Column(Modifier.weight(1.0F).verticalScroll(scrollState)) {
                // getLegalText() must not be null; the length() checks in ShowWebInfo would throw
                // otherwise.
                TextHtml(viewModel.legalText)
            }
            // Sibling of the scroll column inside the outer column. It is opened only after
            // the scroll column's four closers.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                ButtonOk()
            }
            // These four closers end the outer column. They must come after both the scroll
            // column and the row have closed.
        }
    }
    AnimatedVisibility(viewModel.error) {
        // requireActivity() throws if the fragment is no longer attached when this block
        // runs.
        ErrorViewKt.ErrorView(requireActivity(), stringResource(R.string.please_check_network_connection))
    }
    // Asks the view model to load the legal text
    SideEffect { viewModel.loadLegalInfo() }
    // When z() returns a group, the restarter re-enters ShowWebInfo with the same title and
    // viewModel and with the lowest bit of $changed set.
}

/**
 * Full-width OK button that closes the screen through the activity's onBackPressed(). Like
 * onCreateView's null branch, it relies on the fragment being attached.
 */
@Composable
fun ShowLegalInfoFragment.ButtonOk() {
    // outerSpacing sets both horizontal paddings and the value passed to RoundedCornerShape. Changing it
    // alters both together.
    val outerSpacing = 20.dp
    // Applied above and below the button, 8 each, so the row adds 16 plus the button's fixed
    // 50 in height.
    val verticalSpacing = 8.dp
    Button(
        { requireActivity().onBackPressed() },
        Modifier.fillMaxWidth()
            .padding(outerSpacing, verticalSpacing, outerSpacing, verticalSpacing)
            .clip(RoundedCornerShape(outerSpacing))
            .height(50.dp),
        colors = ButtonDefaults.buttonColors(colorResource(R.color.accent), colorResource(R.color.text_primary_inverse))
    ) {
        // Example: flags = 16 gives 16 & 0x51 = 16, and v() decides the skip. flags = 17
        // gives 17, so the label is always drawn.
        // getString() needs an attached fragment, just like requireActivity() in the
        // click action.
        Text(getString(R.string.ok_button_text))
    }
}

/**
 * Renders an HTML string as annotated text with 16 padding, nested inside SelectionContainer.
 */
@Composable
fun ShowLegalInfoFragment.TextHtml(text: String) {
    // When the caller left the low bits of $changed at 0, $dirty gets 4 if O(text) is true and
    // 2 otherwise. Example: $changed = 64 with O(text) false gives $dirty = 66, and 66 & 11 =
    // 2, so the body is skipped when v() is true. With O(text) true, $dirty = 68 and 68 & 11 =
    // 0, so the body runs.
    SelectionContainer {
        // Flag 0 is HtmlCompat's legacy mode, which separates block elements with
        // blank lines. With a null image getter, img tags are not loaded.
        Text(
            HtmlTextHelper.toAnnotatedString(HtmlCompat.fromHtml(text, 0, null, null)),
            Modifier.padding(16.dp),
            colorResource(R.color.text_color)
        )
    }
    // Computed before the restarter is built so that it captures a fixed value. The restarter
    // re-enters with the original text.
}
