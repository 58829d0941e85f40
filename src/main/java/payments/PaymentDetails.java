package payments;

/** checkout.PaymentInfo under the name the order screen uses. */
public class PaymentDetails extends checkout.PaymentInfo {
}
