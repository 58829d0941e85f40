/*
 * Static helpers for screen tests that poll the main looper until a condition holds and read text
 * from view trees. They also find cart rows by a line_title child and read them through its
 * line_value sibling; row, value and find build on each other, so they share those layout rules.
 */
package com.mirotra.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting on the main looper, and reading what a screen and its cart rows show. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each looper run, so a condition that is already true
        // returns without running any pending work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
        }
    }

    /**
     * True only when a view with the id exists and is shown, which also takes its ancestors'
     * visibility into account.
     */
    public static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView that is not shown adds nothing, and since a TextView is not a ViewGroup, the
        // second branch never applies to it.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The cart's row whose title is the text. */
    public static View row(Activity screen, String title) {
        View row = find(screen.getWindow().getDecorView(), title);
        // The row is the title view's direct parent; when no title matches, the result is null.
        return row != null ? (View) row.getParent() : null;
    }

    /** The value the cart's row with the title shows, or null. */
    public static String value(Activity screen, String title) {
        View row = row(screen, title);
        return row != null ? ((TextView) row.findViewById(R.id.line_value)).getText().toString() : null;
    }

    private static View find(View view, String text) {
        // The id is checked before the cast, so only line_title views are cast to TextView; the
        // search goes depth first and returns the first shown match.
        if (view.getId() == R.id.line_title && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
