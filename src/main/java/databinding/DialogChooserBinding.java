/*
 * Inflates the chooser dialog layout and keeps its root and its address list for the dialog that
 * shows them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout dialog_chooser (what view binding would generate). */
public final class DialogChooserBinding {
    private final View root;
    public final ListView addressList;

    private DialogChooserBinding(View root) {
        this.root = root;
        addressList = root.findViewById(R.id.address_list);
    }

    public View getRoot() {
        return root;
    }

    public static DialogChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a parent given, LayoutInflater returns the parent. getRoot
        // is then the parent, and the list is found beneath it.
        return new DialogChooserBinding(inflater.inflate(R.layout.dialog_chooser, parent, attachToParent));
    }
}
