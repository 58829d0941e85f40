/*
 * Gson reads the table's id and its number, both as strings.
 */
package tables;

import com.google.gson.annotations.SerializedName;

/** A table as an order refers to it (floorplan.FloorTable is the table as a floor plan draws it). */
public class FloorTable {
    @SerializedName("id") public String id;
    @SerializedName("number") public String number;
}
