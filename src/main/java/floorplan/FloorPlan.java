/*
 * Gson model of a room plan, with lookup of its tables by id or by number.
 */
package floorplan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A room's outline points and tables; width and height are computed after reading (JsonFloorPlanAdapter). */
public class FloorPlan {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("tables") public List<FloorTable> tables;
    @SerializedName("points") public List<FloorPoint> points;
    /**
     * Transient, so Gson neither reads nor writes width and height; they stay 0 until something
     * sets them after parsing.
     */
    public transient int width;
    public transient int height;

    /** The table with this id (byId) or number, or null. */
    public FloorTable findTable(String value, boolean byId) {
        if (tables != null) {
            for (FloorTable table : tables) {
                // value must be non-null because equals is called on it; the first match wins, and
                // a null tables list or no match gives null.
                if (value.equals(byId ? table.id : table.number)) {
                    return table;
                }
            }
        }
        return null;
    }
}
