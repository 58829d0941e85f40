/*
 * Inflates one scanned item row and holds its image, letter, name, price text and remove button.
 * Each is looked up once so later updates reuse the references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout scanning_item (what view binding would generate). */
public final class ScanningItemBinding {
    private final View root;
    public final ImageView image;
    public final TextView letter;
    public final TextView name;
    public final TextView priceText;
    /**
     * Typed as a plain View, so any clickable view in the layout can act as the remove button.
     */
    public final View removeButton;

    private ScanningItemBinding(View root) {
        this.root = root;
        image = root.findViewById(R.id.image);
        letter = root.findViewById(R.id.letter);
        name = root.findViewById(R.id.name);
        priceText = root.findViewById(R.id.price_text);
        removeButton = root.findViewById(R.id.remove_button);
    }

    public View getRoot() {
        return root;
    }

    public static ScanningItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ScanningItemBinding(inflater.inflate(R.layout.scanning_item, parent, attachToParent));
    }
}
