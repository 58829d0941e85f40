/*
 * Drives adding a card from the main screen in Robolectric, using Compose test waits and the
 * backend from BackendRule. A store is set up to take payments, and the add-card fragment points
 * its WebView at the backend's card page. The shadow WebView only records the URL it is told to
 * load, so the test fetches each page with URL.readText, submits the form itself, and reports each
 * page reached through the WebView client's onPageStarted. The tests then check the stored card
 * binding and that the screen closes within two seconds of success, also after recreation, and
 * that failed requests show a network message.
 */
package com.mirotra.customer.core.payment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import backend.Backend
import com.mirotra.customer.BackendRule
import com.mirotra.customer.core.common.helpers.GalleryHelper
import com.mirotra.customer.core.main.activities.MainActivity
import com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment
import java.io.IOException
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AddCardTest {
    @get:Rule
    val server = BackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var account: Backend.Account
    private lateinit var screen: ActivityController<MainActivity>

    /** A signed-in customer opens add-card for a store that takes cards, from the app's main screen. */
    private fun openAddCard(): MainActivity {
        account = server.signIn("+15550100")
        val store = server.backend.state.takePayments(server.backend.state.addStore("Corner", "USD"), "ALPHA_BANK")
        store.addProperty("paymentSettings", "binding-token")
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        // The main screen's fragment has to exist before GalleryHelper can navigate.
        compose.waitUntil(10_000) { main.fragment != null }
        GalleryHelper.openAddCard(main, store.get("id").asString)
        // Idling runs the fragment transaction that the helper queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.fragment is WebViewAddCardFragment)
        return main
    }

    /**
     * Searches the view tree depth-first for the first WebView, and returns null when there is
     * none.
     */
    private fun webView(view: View?): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * substring = true lets a part of a longer message match.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** The customer adds a card on the store's card page, past a wrong number, up to its success page. */
    private fun addCardOnThePage(main: MainActivity) {
        // Waits until the fragment's WebView exists and has been told to load a page.
        compose.waitUntil(10_000) {
            compose.waitForIdle()
            webView(main.fragment?.view)?.let { shadowOf(it).lastLoadedUrl } != null
        }
        val web = webView(main.fragment!!.view)!!
        val pageUrl = shadowOf(web).lastLoadedUrl
        assertTrue(pageUrl, pageUrl.startsWith(server.backend.url + "/pay/bind/"))

        // The customer types a card number on the page and submits its form: a wrong one stays on the form with its
        // error, a card number goes on to the success page.
        val action = server.backend.url + Regex("action=\"([^\"]+)\"").find(URL(pageUrl).readText())!!.groupValues[1]
        val wrongUrl = "$action?cardNumber=4111"
        assertTrue(URL(wrongUrl).readText().contains("Invalid card number"))
        // Only the start of the error page is reported, and the binding must still have neither a
        // mask nor a completed mark.
        shadowOf(web).webViewClient.onPageStarted(web, wrongUrl, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.backend.state.cardBindings.values.single().let { !it.has("mask") && !it.has("completed") })
        // The accepted form answers with a script redirect, and its target is the success page.
        val bound = Regex("location.replace\\('([^']+)'").find(URL("$action?cardNumber=4111+1111+1111+1111").readText())!!.groupValues[1]
        val successUrl = server.backend.url + bound
        assertTrue(URL(successUrl).readText().contains("Card accepted"))
        // The app is expected to react to reaching this page, since the test then waits for the
        // added-card message.
        shadowOf(web).webViewClient.onPageStarted(web, successUrl, null)
    }

    @Test
    fun cardPageLoadsAndItsSuccessPageAddsTheCardThenTheScreenCloses() {
        val main = openAddCard()
        waitForText("Opening the card page")
        addCardOnThePage(main)

        waitForText("Your card has been added")
        val binding = server.backend.state.cardBindings.values.single()
        // The mask keeps only the last four digits of the number submitted.
        assertEquals("**** 1111", binding.get("mask").asString)
        assertTrue(binding.has("completed"))
        // kept with the store's processor, so the payment screens offer it
        assertEquals("ALPHA_BANK", account.cards.single().get("processorType").asString)
        // Two seconds of main-looper time let the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.waitForIdle()
        assertFalse(main.fragment is WebViewAddCardFragment)
    }

    @Test
    fun turnedWhileTheCardIsShownAddedTheScreenIsMadeAnewForItsStoreAndStillCloses() {
        addCardOnThePage(openAddCard())
        waitForText("Your card has been added")

        // Recreation rebuilds the activity; the message has to come back and the close still has
        // to happen.
        screen.recreate()
        waitForText("Your card has been added")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.waitForIdle()
        assertFalse(screen.get().fragment is WebViewAddCardFragment)
    }

    @Test
    fun serverFailingToGiveTheStoreShowsTheNetworkMessage() {
        // Every GetStore call now throws.
        server.backend.on("GET", "Stores/GetStore") { throw IOException("The server is down") }
        val main = openAddCard()

        waitForText("check your network connection")
        assertTrue(main.fragment is WebViewAddCardFragment)
    }

    @Test
    fun serverFailingToGiveTheCardPageShowsTheNetworkMessage() {
        // Only the first card page request fails.
        server.backend.state.failOnce.add("Payments/GetPaymentProcessData")
        val main = openAddCard()

        waitForText("check your network connection")
        assertTrue(main.fragment is WebViewAddCardFragment)
        // No binding is created when the card page could not be fetched.
        assertTrue(server.backend.state.cardBindings.isEmpty())
    }
}
