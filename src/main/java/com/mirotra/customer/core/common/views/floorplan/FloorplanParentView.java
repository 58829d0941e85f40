/*
 * A FloorplanView subclass that adds only the two-argument constructor used when views are
 * inflated from layouts.
 */
package com.mirotra.customer.core.common.views.floorplan;

import android.content.Context;
import android.util.AttributeSet;

/** The floor plan shown full screen. */
public class FloorplanParentView extends FloorplanView {
    public FloorplanParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
