/*
 * Gson target for one message. Each field is filled from the JSON key named in its SerializedName,
 * and type holds the server's numeric code.
 */
package com.mirotra.customer.core.messages.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** A message to the customer (see MessageType for its type codes). */
public class MessageDto {
    @SerializedName("id") public String id;
    @SerializedName("type") public int type;
    @SerializedName("title") public String title;
    @SerializedName("text") public String text;
    @SerializedName("created") public Date created;
}
