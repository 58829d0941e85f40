/*
 * Shows the payment instruments offered by the host activity's presenter as a list in a bottom
 * sheet and reports the chosen one back. onCreateDialog keeps the dialog and, once it shows,
 * configures the sheet's behavior and then attaches a callback that closes the sheet on a downward
 * drag. onViewCreated builds the loading/content switcher and starts one subscription to the
 * instrument source, and a tap or long press reports the instrument to the presenter and dismisses
 * the dialog. onDestroyView cancels that subscription and drops the binding.
 */
package com.mirotra.customer.core.payment.fragments

import analytics.Analytics
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mirotra.customer.core.common.helpers.Logger
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher
import com.mirotra.customer.core.common.network.ErrorHandler
import com.mirotra.customer.core.payment.adapters.PaymentTypeAdapter
import com.yumasoft.ypos.pizzaexpress.customer.R
import databinding.PaymentInstrumentBinding
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider
import rx.Subscription

class PaymentInstrumentBottomSheet : BottomSheetDialogFragment() {

    private lateinit var loadingIndicator: ViewStateSwitcher
    /**
     * The activity is cast again on every read, so the host activity must implement
     * OrderActivityPresenterProvider; any other host throws ClassCastException at first use.
     */
    private val presenter: PaymentFragment.PaymentInstrumentHost
        get() = (requireActivity() as OrderActivityPresenterProvider).presenter
    private lateinit var adapter: PaymentTypeAdapter
    /**
     * Set in onCreateDialog, which runs before the view exists, so the list's click handlers can
     * dismiss through it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Filled by configureBottomSheet once the dialog shows; it stays null if the
     * design_bottom_sheet container is not found, and then no slide callback is added.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private var binding: PaymentInstrumentBinding? = null
    private var subscription: Subscription? = null

    companion object {
        const val TAG = "PaymentInstrumentBottomSheet"

        @JvmStatic
        fun newInstance(): PaymentInstrumentBottomSheet {
            return PaymentInstrumentBottomSheet()
        }

        private fun configureBottomSheet(fragment: PaymentInstrumentBottomSheet, dialog: DialogInterface) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
                fragment.bottomSheetBehavior = sheetBehavior
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                // Peek height equals the full screen height, so the collapsed state opens the
                // sheet as tall as its content allows, up to the whole screen, rather than
                // partway.
                val screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
                fragment.bottomSheetBehavior!!.setPeekHeight(screenHeight)
                val root = fragment.binding?.root
                // Queued on the root view so the callback is added after the current show pass; if
                // the binding is already null, no callback is added.
                root?.post { attachSheetCallback(fragment) }
            }
        }

        private fun attachSheetCallback(fragment: PaymentInstrumentBottomSheet) {
            val callback = SheetStateCallback(fragment)
            val behavior = fragment.bottomSheetBehavior
            behavior?.addBottomSheetCallback(callback)
        }

        private class SheetStateCallback(private val fragment: PaymentInstrumentBottomSheet) : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // With collapsed as the resting state, offset 0 is collapsed and -1 is hidden, so
                // any drag below collapsed, such as -0.05, dismisses at once instead of waiting
                // for the sheet to settle.
                if (slideOffset < 0) {
                    fragment.dismiss()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // No-op implementation
            }
        }

        /**
         * Switches back to content so the loader does not spin forever; the list stays empty after
         * a failed load. A sheet closed by then only logs the error.
         */
        private fun handleLoadError(fragment: PaymentInstrumentBottomSheet, throwable: Throwable) {
            Logger.error(throwable)
            ErrorHandler.handleError(throwable, fragment.context ?: return)
            fragment.loadingIndicator.showContent()
        }
    }

    private fun loadPaymentInstruments() {
        loadingIndicator.showLoading()
        // Kept so onDestroyView can cancel it; each onViewCreated starts a new one and shows the
        // loader until the first result or error.
        subscription = presenter.getInstrumentSource().subscribe(
            { paymentInstruments ->
                adapter = PaymentTypeAdapter(paymentInstruments, context)

                // Set the click listener for the adapter with the instrument
                adapter.setClickListener { instrument ->
                    presenter.onPaymentStateChanged(instrument, false)
                    bottomSheetDialog!!.dismiss()
                }

                // Set the long click listener for the adapter
                adapter.setLongClickListener { instrument ->
                    presenter.onPaymentInstrumentLongClick(instrument, false)
                    bottomSheetDialog!!.dismiss()
                }

                // Set the adapter to the RecyclerView
                binding?.recyclerView?.adapter = adapter
                loadingIndicator.showContent()
            },
            { throwable ->
                handleLoadError(this, throwable)
            }
        )
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PaymentInstrumentBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled before the binding is cleared so that a late result or error cannot touch the
        // released views.
        subscription?.unsubscribe()
        binding = null
    }
    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.trackEvent("mirotra.customer.order.paymentTypes")
        // Setup loading indicator
        val viewProgressLoading = view.findViewById<View>(R.id.loading_ui)
        val switcherBuilder = ViewStateSwitcher.Builder()
            .loadingView(viewProgressLoading)
        loadingIndicator = switcherBuilder
            .contentView(binding!!.recyclerView)
            .inAnimation(R.anim.new_fade_in)
            .outAnimation(R.anim.new_fade_out)
            .build()
        // Sets the host activity's title, not the dialog's.
        requireActivity().setTitle(R.string.payment_instrument)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        loadPaymentInstruments()

    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog = dialog // Assign the dialog to the bottomSheetDialog variable
        dialog.setOnShowListener { configureBottomSheet(this, it) }
        return dialog
    }
}
