/*
 * Both fields are filled by Gson and may be null; total is boxed, so an absent count stays null
 * rather than 0.
 */
package api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a list the server answers with, and the size of the whole list when it was asked for. */
public class PagedData<T> {
    @SerializedName("items") public List<T> items;
    @SerializedName("total") public Integer total;
}
