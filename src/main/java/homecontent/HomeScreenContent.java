/*
 * Gson model of the home screen: a title and a list of blocks, each block with its own title and
 * text.
 */
package homecontent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** What the server's Global/GetHomeScreenContent answers: a title and the home screen's blocks. */
public class HomeScreenContent {
    @SerializedName("title") public String title;
    @SerializedName("items") public List<Item> items;

    public static class Item {
        @SerializedName("title") public String title;
        @SerializedName("text") public String text;
    }
}
