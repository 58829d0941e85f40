/*
 * Opens the legal information screen the way the main screen does and checks the list rows, the
 * document view and the failure view. The list is a RecyclerView of text rows that is read
 * directly. An opened document is Compose UI, reached through the empty compose rule. Waits on the
 * main looper or on compose keep the asynchronous server answers in step with the assertions.
 */
package com.mirotra.customer.core.legal

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.mirotra.customer.BackendRule
import com.mirotra.customer.core.common.helpers.GalleryHelper
import com.mirotra.customer.core.legal.activity.LegalInformationActivity
import com.mirotra.customer.core.legal.fragments.LegalInformationFragment
import com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment
import com.mirotra.customer.core.main.activities.MainActivity
import com.yumasoft.ypos.pizzaexpress.customer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalInformationTest {
    @get:Rule
    val server = BackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    /** The legal list as the app opens it from its main screen. */
    private fun openLegalList(): LegalInformationActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        GalleryHelper.openLegalInformation(main)
        // openLegalInformation only starts an intent, which Robolectric records instead of
        // launching, so the activity is built from that intent here.
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(LegalInformationActivity::class.java, intent).setup().get()
        // Idling the main looper lets the list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: LegalInformationActivity): List<TextView> {
        val list = activity.findViewById<RecyclerView>(R.id.legal_documentList)!!
        // Only rows laid out as children are seen, and each must be a TextView or the cast fails.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun open(activity: LegalInformationActivity, title: String) {
        // first throws when no row carries this title.
        rows(activity).first { it.text == title }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.fragment is ShowLegalInfoFragment)
    }

    /**
     * Matches text by substring and waits up to ten seconds for the server's text to be composed.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun listShowsTheStorePolicyBlockTheDocumentsAndTheVersion() {
        val activity = openLegalList()

        assertEquals("Legal information", activity.title)
        // Section headings and the version line are rows of the same list, in this order.
        assertEquals(listOf("From the store", "Store policy", "From the app's developer", "Privacy policy",
                "Terms of service", "Version 3.6.5 (806)"), rows(activity).map { it.text.toString() })
    }

    @Test
    fun documentShowsTheServersTextAndOkGoesBackToTheList() {
        val activity = openLegalList()
        open(activity, "Privacy policy")

        waitForText("serve your orders")
        assertTrue(server.backend.requests.any { it.path == "/api/Legal/PrivacyPolicy" })
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        assertTrue(activity.fragment is LegalInformationFragment)
    }

    @Test
    fun documentTheServerFailsToServeShowsTheTitleAndTheNetworkError() {
        // With no legal pages the server cannot serve the document. The screen then keeps the
        // title, shows a network error and offers no OK button.
        server.backend.state.legalPages.clear()
        val activity = openLegalList()
        open(activity, "Terms of service")

        waitForText("check your network connection")
        compose.onNodeWithText("Terms of service").assertExists()
        assertTrue(compose.onAllNodesWithText("OK").fetchSemanticsNodes().isEmpty())
    }
}
