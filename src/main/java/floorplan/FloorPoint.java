/*
 * Gson model of one outline point as float x and y.
 */
package floorplan;

import com.google.gson.annotations.SerializedName;

public class FloorPoint {
    @SerializedName("x") public float x;
    @SerializedName("y") public float y;
}
