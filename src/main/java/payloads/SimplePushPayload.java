/*
 * Gson model of a push with only title and text.
 */
package payloads;

import com.google.gson.annotations.SerializedName;

/** A plain text push. */
public class SimplePushPayload {
    @SerializedName("title") public String title;
    @SerializedName("text") public String text;
}
