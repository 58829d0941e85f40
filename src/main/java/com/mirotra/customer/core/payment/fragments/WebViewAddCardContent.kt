// WebViewAddCardFragment's composable content (its Compose code, in Kotlin); onCreateView sets FragmentContent.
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

fun WebViewAddCardFragment.FragmentContent(): @Composable () -> Unit = {
    // Keep this key equal to the one traced inside ScreenContent.
    // When the masked flags equal 2 and v() holds, only B() runs and the store content
    // below is not built on this pass.
    // The key 920510783 must stay equal to the one passed with ScreenContent
    // to h0.c_2.c.
    val id = WebViewAddCardFragment.getStoreId(this)
    // A null store id leaves the screen empty; WebViewContent rejects a null id.
    if (id != null) {
        WebViewContent(activity, id)
    }
}

/**
 * Builds the m0_2.a frame with OpenWebView as its body. It also hands ReloadAction to d0_2.g
 * to request payment-process data for storeId.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun WebViewAddCardFragment.WebViewContent(activity: FragmentActivity?, storeId: String) {
    val viewModel = ViewModelProvider(this)[AddCardViewModel::class.java]
    // Key -753525709 must match the trace key inside ScaffoldContent.
    Scaffold {
        // When the masked flags equal 16 and v() holds, only B() runs and OpenWebView is
        // not called on that pass.
        // The flags are changed shifted left by 3, masked to 0x380 and to 0x1c00, plus
        // 8. For example, changed = 0x70 gives 0x380 | 8 = 0x388.
        OpenWebView(activity, viewModel, storeId)
    }
    // Uses | rather than || so O() runs for both keys on every pass. ReloadAction is rebuilt
    // when either key differs, or on the first pass.
    val reload = remember(viewModel, storeId) { ReloadAction(viewModel, storeId) }
    SideEffect { reload.requestData() }
    // Same restart pattern as in OpenWebView: the same activity and storeId, with changed | 1.
}

/**
 * Shows up to three panels from view model state: a placeholder while no page URL is known,
 * the WebView once getCardType() is non-empty, and the completion panel once getIsSuccess() is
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
        mutableStateOf((progress.value > 0.0F || progress.value > 100.0F) && viewModel.getCardType().equals(""))
    }
    // The placeholder stays only while getCardType() is empty and success is not reported;
    // either one hides it.
    AnimatedVisibility(!emptyPageState.value && viewModel.getCardType().length == 0 && !viewModel.getIsSuccess(),
        enter = slideInVertically(), exit = fadeOut()) {
        LoadingWebViewContent()
    }
    // Shown whenever getCardType() is non-empty, independently of getIsSuccess().
    // Also shown while processing, so that a failed request shows its network message.
    AnimatedVisibility(viewModel.getCardType().length > 0 || viewModel.getIsProcessing(),
        enter = slideInVertically(), exit = fadeOut()) {
        OpenWebViewContent(viewModel, storeId, isLoading, progress, activity)
    }
    // Shown once the card has been added successfully
    // Key -358191771 must match the trace key inside SuccessContent.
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
            Image(painterResource(R.drawable.check_mark), null, Modifier.size(200.dp))
            Text(getString(R.string.complete_card_add), Modifier.padding(bottom = 150.dp),
                colorResource(R.color.text_color), 18.sp)
            // These four closing calls mirror the e, e, u and e calls above in reverse order;
            // keep them paired when the layout changes.
        }
    }
    // The screen shown when the view model is done goes back, so a screen made anew goes back too.
    if (viewModel.getIsDone()) {
        LaunchedEffect(activity) { activity?.onBackPressed() }
    }
    // When a restart scope exists, it gets a lambda that runs OpenWebView again with the same
    // arguments. The flags are changed | 1, passed through h1_2.a.
    // Reuses activity, viewModel and storeId from this call, so a rerun works on
    // the same instances.
}

/**
 * Stateless singleton that shows a LoadingView with the loading_webview_process text, drawn over
 * the window_background color.
 */
@Composable
fun LoadingWebViewContent() {
    // 3 matches the three arguments D receives.
    // -1814504979 must stay equal to the key used in WebViewAddCardFragmentComposables.
    /**
     * Built once when the class loads and shared by every caller. The key -1814504979 matches the
     * one used in LoadingWebViewContent.
     */
    Column(
        Modifier.background(colorResource(R.color.window_background)).fillMaxSize(),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        LoadingViews.LoadingView(stringResource(R.string.loading_webview_process), false)
    }
    // The third argument arrives boxed and must be a Number. It is unboxed to int before
    // invoke.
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
    // |= keeps calling O() for every key instead of stopping at the first change.
    val createWebView = remember(viewModel, this, storeId, isLoading, progress) {
        CreateWebViewFunction(viewModel, this, storeId, isLoading, progress)
    }
    // Only the view model is a key here, because LoadUrlFunction reads nothing else.
    val update = remember(viewModel) { LoadUrlFunction(viewModel) }
    AndroidView({ createWebView.invoke(it) }, update = { update.invoke(it) })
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
