/*
 * Gson fills the fields by their JSON names; a key the answer lacks leaves its field null, so
 * callers check data or result, whichever their call uses.
 */
package api;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.errors.NetworkErrorItem;

import java.util.List;

/**
 * The server's answer envelope: its payload under "data" (or "result") and the errors it reports.
 * app.api., responses. and results.ApiResponse are this class under the other names the code uses.
 */
public class ApiResponse<T> {
    @SerializedName("data") public T data;
    @SerializedName("result") public T result;
    @SerializedName("errors") public List<NetworkErrorItem> errors;
}
