/*
 * Gson model of one news item, read from id, title, text and date keys; date becomes a
 * java.util.Date.
 */
package entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** A news item: the feed lists them, the news details call gives one with its text. */
public class NewsItem {
    @SerializedName("id") public String id;
    @SerializedName("title") public String title;
    @SerializedName("text") public String text;
    @SerializedName("date") public Date date;
}
