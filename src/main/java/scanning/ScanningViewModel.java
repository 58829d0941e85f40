/*
 * Builds a basket of order lines from scanned codes but does no pricing of its own. addItem checks
 * each code against PriceRepository's cache, then either increments an existing line or appends a
 * new one. getTotal multiplies each line's quantity by the cached price. Changes to items reach
 * observers of getBasket only when refresh is called, and refresh publishes the same list
 * instance.
 */
package scanning;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirotra.customer.core.order.network.dtos.OrderItemDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The scan-and-go basket: one line per item scanned, with its quantity; refresh() tells its observers. */
public class ScanningViewModel extends ViewModel {
    private final ArrayList<OrderItemDto> items = new ArrayList<>();
    private final MutableLiveData<List<OrderItemDto>> basket = new MutableLiveData<>();

    public ArrayList<OrderItemDto> getItems() {
        return items;
    }

    public LiveData<List<OrderItemDto>> getBasket() {
        return basket;
    }

    /** Adds one of the store's item with the scanned code; false when the store sells no such item. */
    public boolean addItem(String storeId, String code) {
        PriceRepository.ItemPrice price = PriceRepository.get().findPrice(storeId, code);
        if (price == null) {
            return false;
        }
        // A repeated scan of the same code increments one line instead of adding a second;
        // scanning code A three times leaves one line with quantity 3.
        OrderItemDto line = findModifier(code);
        if (line != null) {
            line.quantity++;
        } else {
            line = new OrderItemDto();
            line.menuItemId = code;
            line.name = price.name;
            line.image = price.image;
            line.quantity = 1;
            items.add(line);
        }
        return true;
    }

    public void removeItem(OrderItemDto item) {
        items.remove(item);
    }

    public int indexOfItem(OrderItemDto item) {
        return items.indexOf(item);
    }

    /** The basket's line of the menu item, or null. */
    public OrderItemDto findModifier(String menuItemId) {
        for (OrderItemDto item : items) {
            if (item.menuItemId.equals(menuItemId)) {
                return item;
            }
        }
        return null;
    }

    /** The number of items in the basket. */
    public int getCount() {
        // Sums quantities, not lines: a line of 2 and a line of 3 give 5.
        int count = 0;
        for (OrderItemDto item : items) {
            count += item.quantity;
        }
        return count;
    }

    /** What the basket costs at the store's prices. */
    public BigDecimal getTotal(String storeId) {
        BigDecimal total = BigDecimal.ZERO;
        for (OrderItemDto item : items) {
            // Each line's price is read from the cache at the time of the call; a line of quantity
            // 3 at price 2.50 adds 7.50 to the total.
            total = total.add(PriceRepository.get().findPrice(storeId, item.menuItemId).price.multiply(BigDecimal.valueOf(item.quantity)));
        }
        return total;
    }

    public void refresh() {
        // LiveData.setValue has to run on the main thread; it publishes the live list itself, not
        // a copy.
        basket.setValue(items);
    }
}
