// WebViewAddCardFragment's composable content; onCreateView sets FragmentContent.
package com.mirotra.customer.core.payment.fragments

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.mirotra.customer.core.common.helpers.LoadingViews
import com.mirotra.customer.core.common.helpers.SnackbarHelper
import com.mirotra.customer.core.payment.models.AddCardViewModel
import com.yumasoft.ypos.pizzaexpress.customer.R

/**
 * Returns a lambda, not content: the store id lookup and WebViewContent run only when that lambda
 * is composed, and again on each recomposition of it.
 */
fun WebViewAddCardFragment.FragmentContent(): @Composable () -> Unit = {
    val id = WebViewAddCardFragment.getStoreId(this)
    // A null store id leaves the screen empty; WebViewContent rejects a null id.
    if (id != null) {
        // activity is the fragment's host activity at composition time and may be null;
        // NetworkErrorContent checks it and the back-press effect calls it through a null-safe
        // call.
        WebViewContent(activity, id)
    }
}

/**
 * Builds the Scaffold frame with OpenWebView as its body. It also hands ReloadAction to SideEffect
 * to request payment-process data for storeId.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun WebViewAddCardFragment.WebViewContent(activity: FragmentActivity?, storeId: String) {
    // ViewModelProvider(this) scopes the view model to this fragment, so every recomposition gets
    // the same AddCardViewModel and its state survives configuration changes.
    val viewModel = ViewModelProvider(this)[AddCardViewModel::class.java]
    // The padding Scaffold passes to its content is not used, which is why that lint check is
    // suppressed.
    Scaffold {
        OpenWebView(activity, viewModel, storeId)
    }
    // ReloadAction is rebuilt when either key differs, or on the first pass.
    val reload = remember(viewModel, storeId) { ReloadAction(viewModel, storeId) }
    // SideEffect runs after every successful composition of WebViewContent, not once, so
    // requestData is called again whenever this function recomposes.
    SideEffect { reload.requestData() }
}

/**
 * Shows up to three panels from view model state: a placeholder while no page URL is known,
 * the WebView once getPageUrl() is non-empty, and the completion panel once getIsSuccess() is
 * true. Each state below is made only when its slot still holds the empty marker, so later
 * passes reuse it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewAddCardFragment.OpenWebView(activity: FragmentActivity?, viewModel: AddCardViewModel, storeId: String) {
    // Starts true, so the page counts as loading until AddCardWebViewClient sees a page
    // finish.
    val isLoading = remember { mutableStateOf(true) }
    // Holds page progress from 0 to 100, written by ProgressChromeClient.
    val progress = remember { mutableStateOf(0.0F) }
    // Worked out once, from the progress at the first pass; later progress changes do not
    // update the stored value.
    val emptyPageState = remember {
        mutableStateOf((progress.value > 0.0F || progress.value > 100.0F) && viewModel.getPageUrl().equals(""))
    }
    // The placeholder stays only while getPageUrl() is empty and success is not reported;
    // either one hides it.
    AnimatedVisibility(!emptyPageState.value && viewModel.getPageUrl().length == 0 && !viewModel.getIsSuccess(),
        enter = slideInVertically(), exit = fadeOut()) {
        LoadingWebViewContent()
    }
    // Shown whenever getPageUrl() is non-empty, independently of getIsSuccess().
    // Also shown while processing, so that a failed request shows its network message.
    AnimatedVisibility(viewModel.getPageUrl().length > 0 || viewModel.getIsProcessing(),
        enter = slideInVertically(), exit = fadeOut()) {
        // isLoading and progress are handed down so the WebView's clients can write them; they are
        // remembered here, so they last across recompositions but are lost when OpenWebView leaves
        // the composition.
        OpenWebViewContent(viewModel, storeId, isLoading, progress, activity)
    }
    // Shown once the card has been added successfully
    AnimatedVisibility(viewModel.getIsSuccess(), enter = slideInVertically(), exit = fadeOut()) {
        /**
         * A centred column on the window background: the check-mark image at size 200, then
         * the completion text at size 18 with bottom padding 150.
         */
        Column(
            Modifier.background(colorResource(R.color.window_background)).fillMaxSize(),
            Arrangement.Center,
            Alignment.CenterHorizontally
        ) {
            // A null content description keeps the image out of accessibility services; the text
            // below carries the message.
            Image(painterResource(R.drawable.check_mark), null, Modifier.size(200.dp))
            // getString is the fragment's own method, which needs the fragment attached to a
            // context and throws IllegalStateException when it is not.
            Text(getString(R.string.complete_card_add), Modifier.padding(bottom = 150.dp),
                colorResource(R.color.text_color), 18.sp)
        }
    }
    // The screen shown when the view model is done goes back, so a screen made anew goes back too.
    if (viewModel.getIsDone()) {
        // Keyed on activity, the effect starts once when getIsDone() turns true and is not rerun
        // on later recompositions with the same activity; with a null activity it does nothing.
        LaunchedEffect(activity) { activity?.onBackPressed() }
    }
}

/**
 * Shows a LoadingView with the loading_webview_process text, drawn over
 * the window_background color.
 */
@Composable
fun LoadingWebViewContent() {
    Column(
        Modifier.background(colorResource(R.color.window_background)).fillMaxSize(),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        LoadingViews.LoadingView(stringResource(R.string.loading_webview_process), false)
    }
}

/**
 * Body of the WebView panel: the WebView itself, plus the network message while the view model is
 * processing.
 */
@Composable
fun WebViewAddCardFragment.OpenWebViewContent(
    viewModel: AddCardViewModel,
    storeId: String,
    isLoading: MutableState<Boolean>,
    progress: MutableState<Float>,
    activity: FragmentActivity?
) {
    // All five captured values are keys. A change in any of them rebuilds
    // CreateWebViewFunction, and the first pass always builds one.
    val createWebView = remember(viewModel, this, storeId, isLoading, progress) {
        CreateWebViewFunction(viewModel, this, storeId, isLoading, progress)
    }
    // Only the view model is a key here, because LoadUrlFunction reads nothing else.
    val update = remember(viewModel) { LoadUrlFunction(viewModel) }
    // The factory runs once, when the AndroidView enters the composition, to build the WebView;
    // update runs after creation and again on recomposition when state it reads changes.
    AndroidView({ createWebView.invoke(it) }, update = { update.invoke(it) })
    // Nested inside the WebView panel, so the network message can appear only while that panel is
    // shown; the panel's own condition keeps it visible while processing.
    AnimatedVisibility(viewModel.getIsProcessing()) {
        NetworkErrorContent(activity)
    }
}

/**
 * Shown while getIsProcessing() is true. It shows a snackbar asking the user to check the network
 * connection.
 */
@Composable
fun NetworkErrorContent(activity: FragmentActivity?) {
    // The activity comes from getActivity() and is null while the fragment is detached; then
    // no message is shown.
    if (activity != null) {
        SnackbarHelper.showMessage(activity, stringResource(R.string.please_check_network_connection))
    }
}
