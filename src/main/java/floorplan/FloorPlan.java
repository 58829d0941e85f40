package floorplan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A room's outline points and tables; width and height are computed after reading (JsonFloorPlanAdapter). */
public class FloorPlan {
    @SerializedName("tables") public List<FloorTable> tables;
    @SerializedName("points") public List<FloorPoint> points;
    public transient int width;
    public transient int height;
}
