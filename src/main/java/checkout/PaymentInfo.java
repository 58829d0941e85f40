/*
 * Gson sets available from the "available" key; a missing key leaves it false.
 */
package checkout;

import com.google.gson.annotations.SerializedName;

/** Whether an order can be paid in the app now. */
public class PaymentInfo {
    @SerializedName("available") public boolean available;

    public boolean isAvailable() {
        return available;
    }
}
