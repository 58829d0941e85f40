/*
 * Shows scanned order items as rows of a RecyclerView, one row per entry of listItems.
 * onBindViewHolder reads the row's animation flag, then passes the item, store, view model and the
 * adapter itself to the holder's bind. bind fills in the image or first letter, the name, and a
 * price that PriceRepository finds by store id and menu item id. The remove button removes the
 * item through the view model and slides the row out. It then notifies the adapter and has the
 * activity and view model refresh. The adapter never changes listItems itself.
 */
package com.mirotra.customer.core.store.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.mirotra.customer.core.common.helpers.DisplayFormatter
import com.mirotra.customer.core.common.helpers.ImageLoader
import com.mirotra.customer.core.order.network.dtos.OrderItemDto
import com.mirotra.customer.core.store.activities.ScanningBarcodeActivity
import com.mirotra.customer.core.store.network.dtos.MapKeyDto
import com.yumasoft.ypos.pizzaexpress.customer.R
import databinding.ScanningItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scanning.PriceRepository
import scanning.ScanningViewModel
import java.math.BigDecimal

/**
 * listAnimation is keyed by adapter position and says whether that row slides in when it is bound.
 */
class ScanningBarcodeAdapter(
    private val activity: ScanningBarcodeActivity,
    private var listItems: ArrayList<OrderItemDto> = ArrayList(),
    private var store: MapKeyDto,
    private var viewModel: ScanningViewModel,
    private var listAnimation: Map<Int, Boolean>
) : RecyclerView.Adapter<ScanningBarcodeAdapter.ScanningViewHolder>() {

    class ScanningViewHolder(
        private val activity: ScanningBarcodeActivity,
        private val binding: ScanningItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: OrderItemDto, store: MapKeyDto, viewModel: ScanningViewModel, position: Int, adapter: ScanningBarcodeAdapter, animate: Boolean) {

            val imageUrl = item.image?.url
            if (imageUrl != null) {
                ImageLoader.load(imageUrl, 75, true)
                    .placeholder(R.color.transparent)
                    .into(binding.image)
                binding.image.visibility = View.VISIBLE
                // Clears the letter so that a recycled row which showed a letter before does not
                // keep it under the image.
                binding.letter.text = null
            }
            else {
                binding.image.visibility = View.INVISIBLE

                // Without an image, show the first letter of the name
                val letters: String? = if (item.name.isNotEmpty()) item.name.substring(0, 1) else null
                // An empty name gives null, which leaves the letter view blank.
                binding.letter.text = letters
            }

            binding.name.text = item.name



            var priceString: String?

            val priceObj = PriceRepository.get().findPrice(store.storeId, item.menuItemId)
            val price: BigDecimal? = priceObj?.price
            // Binding throws when the store has no tenant info or that info has no currency.
            val currency = store.tenantInfo?.currency!!
            priceString = DisplayFormatter.formatCurrency(price, currency, false)


            // A quantity of 3 shows the formatted price followed by " x 3"; a quantity of 1 or
            // less shows the price alone.
            if (item.quantity > 1) {
                priceString = "$priceString x ${item.quantity}"
            }

            binding.priceText.text = priceString


            binding.removeButton.setOnClickListener {
                // The item leaves the view model before the animation starts. The 500 ms delay
                // lets the slide-to-right play before the adapter is told anything.
                viewModel.removeItem(item)

                // Slide the row out, then update the list once the animation has run
                CoroutineScope(Dispatchers.Main).launch {
                    ((binding.root.parent as? RecyclerView)?.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
                    binding.root.animate()
                    val animation: Animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.slide_to_right_long)
                    binding.root.startAnimation(animation)

                    delay(500L)


                    // bindingAdapterPosition is read after the delay, so it is the row's position
                    // at that moment. When the view model reports index 0, the row is notified as
                    // removed. Otherwise it is notified as changed only if findModifier finds
                    // something for the menu item id. With neither, no adapter notification is
                    // sent here.
                    if (viewModel.indexOfItem(item) == 0) {
                        adapter.notifyItemRemoved(bindingAdapterPosition)
                    }
                    else {
                        if (viewModel.findModifier(item.menuItemId) != null) {
                            adapter.notifyItemChanged(bindingAdapterPosition, item)
                        }
                    }

                    // The activity updates its totals and redraws before the view model refreshes.
                    activity.updateTotals()
                    activity.refreshView()
                    viewModel.refresh()

                }
            }

            // This runs on every bind whose flag is true, including rebinds after
            // notifyItemChanged.
            if (animate) {
                CoroutineScope(Dispatchers.Main).launch {
                    ((binding.root.parent as? RecyclerView)?.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
                    binding.root.animate()
                    val animation: Animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.slide_from_left_long)
                    binding.root.startAnimation(animation)
                    delay(400L)
                }

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanningViewHolder {
        val binding = ScanningItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder keeps the activity so that a removal can call updateTotals and refreshView on
        // it.
        return ScanningViewHolder(activity, binding)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: ScanningViewHolder, position: Int) {
        val item = listItems[position]
        // A position with no entry in the map slides in by default.
        val animate = listAnimation[position] ?: true
        holder.bind(item, store, viewModel, position, this, animate)
    }

}
