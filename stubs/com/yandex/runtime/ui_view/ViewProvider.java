// Stand-in for Yandex MapKit's ViewProvider (the SDK can't be had): a placemark shown as an Android view.
package com.yandex.runtime.ui_view;

import android.view.View;

public final class ViewProvider {
    private final View view;

    public ViewProvider(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
