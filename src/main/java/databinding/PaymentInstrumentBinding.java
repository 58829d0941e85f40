/*
 * Inflates the payment instrument layout and holds its root and its RecyclerView, which is looked
 * up once after inflation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout payment_instrument (what view binding would generate). */
public final class PaymentInstrumentBinding {
    private final View root;
    public final RecyclerView recyclerView;

    private PaymentInstrumentBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public View getRoot() {
        return root;
    }

    public static PaymentInstrumentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate is the only entry point, since the constructor is private. When the view is not
        // attached, the parent still supplies its layout parameters.
        return new PaymentInstrumentBinding(inflater.inflate(R.layout.payment_instrument, parent, attachToParent));
    }
}
