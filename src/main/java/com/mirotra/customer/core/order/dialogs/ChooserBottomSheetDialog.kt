/*
 * Shows a list of DialogOption entries in a bottom sheet, with an optional hint line. newInstance
 * turns the options into JSON in the fragment arguments. onCreate parses them back and reads the
 * hint resource, and onViewCreated builds the list adapter and shows or hides the hint.
 * onCreateDialog adds a show listener that opens the sheet to full screen height, then registers a
 * callback that dismisses it when dragged below its collapsed position. A tap sends its position
 * to the host activity's presenter, so the host activity must implement
 * OrderActivityPresenterProvider or the cast throws.
 */
package com.mirotra.customer.core.order.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken
import com.mirotra.customer.core.common.misc.DialogOption
import com.mirotra.customer.core.common.network.misc.JsonUtils
import com.mirotra.customer.core.order.adapters.PaymentCardListAdapter
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider
import com.yumasoft.ypos.pizzaexpress.customer.R
import databinding.DialogChooserBinding
import java.lang.reflect.Type

class ChooserBottomSheetDialog : BottomSheetDialogFragment() {
    var actions: List<DialogOption>? = null
    var binding: DialogChooserBinding? = null
    /**
     * -1 means no hint, and the hint label is then hidden.
     */
    private var hintRes = 0

    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private var addressListView: View? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val actionsJson = args.getString(ARG_ACTIONS)
            if (!TextUtils.isEmpty(actionsJson)) {
                // The TypeToken keeps the generic list type, which erasure would otherwise lose,
                // so Gson builds DialogOption objects rather than maps.
                val type: Type = object : TypeToken<ArrayList<DialogOption?>?>() {}.type
                actions = JsonUtils.getGson().fromJson(actionsJson, type)
            }
            // newInstance never puts this key, so for fragments it creates this stays -1 and no
            // hint is shown.
            hintRes = args.getInt(ARG_HINT_RES, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val label = view.findViewById<View>(R.id.hint_v)
        val sublabel = view.findViewById<TextView>(R.id.hint_sublabel)
        // Kept so that setupBottomSheet can post work to this view's queue.
        addressListView = view.findViewById(R.id.address_list)

        binding!!.addressList.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
                onOptionClicked(
                    parent,
                    view,
                    position,
                    id
                )
            }

        // actions is still null if there were no arguments or the JSON string was empty.
        val adapter = PaymentCardListAdapter(activity, actions)
        binding!!.addressList.adapter = adapter

        if (hintRes != -1) {
            label.visibility = View.VISIBLE
            sublabel.setText(hintRes)
        } else {
            label.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The design_bottom_sheet view can only be looked up once the dialog is shown, so setup
        // waits for the show event.
        bottomSheetDialog!!.setOnShowListener { dialog: DialogInterface -> setupBottomSheet(dialog) }
        return bottomSheetDialog!!
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            bottomSheetBehavior = BottomSheetBehavior.from(it)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            // Peek height equals the full display height, so the collapsed state already shows the
            // whole sheet. For example, on a 2000-pixel-tall display the peek is 2000 pixels.
            bottomSheetBehavior!!.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            // Posting the callback registration to the list view defers it until the view's
            // message queue runs, instead of adding it while the sheet is still being set up.
            addressListView!!.post { addBottomSheetCallback() }
        }
    }

    private fun addBottomSheetCallback() {
        val stateCallback =
            SheetStateCallback(this)
        bottomSheetBehavior?.addBottomSheetCallback(stateCallback)
    }

    private fun onOptionClicked(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val provider = requireActivity() as OrderActivityPresenterProvider
        val presenter = provider.presenter
        // Passes the dialog and the tapped position. If createDialogListener returns null, the tap
        // does nothing.
        presenter.createDialogListener()?.onClick(bottomSheetDialog, position)
    }

    private class SheetStateCallback(private val dialog: ChooserBottomSheetDialog) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The offset is negative only between the collapsed and hidden positions, so any drag
            // below collapsed dismisses the fragment.
            if (slideOffset < 0) {
                dialog.dismiss()
            }
        }
    }

    companion object {
        const val TAG: String =
            "ChooserBottomSheetDialog"
        const val ARG_ACTIONS = "actions"
        const val ARG_HINT_RES = "hint_res"
        @JvmStatic
        fun newInstance(actions: List<DialogOption>): ChooserBottomSheetDialog {
            val args = Bundle()
            // The options travel as a JSON string, which onCreate parses back with the same Gson
            // instance.
            args.putString(ARG_ACTIONS, JsonUtils.getGson().toJson(actions))
            val fragment = ChooserBottomSheetDialog()
            fragment.setArguments(args)
            return fragment
        }
    }
}
