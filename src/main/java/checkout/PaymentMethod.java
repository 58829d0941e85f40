package checkout;

/** A way the customer chose to pay an order. */
public class PaymentMethod {
}
