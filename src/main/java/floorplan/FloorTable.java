/*
 * Adds integer position and size to tables.FloorTable, read from JSON.
 */
package floorplan;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

public class FloorTable extends tables.FloorTable {
    @SerializedName("x") public int x;
    @SerializedName("y") public int y;
    @SerializedName("width") public int width;
    @SerializedName("height") public int height;

    public Rect getBounds() {
        // Rect takes left, top, right, bottom, so x=10 and width=40 give left 10 and right 50.
        return new Rect(x, y, x + width, y + height);
    }
}
