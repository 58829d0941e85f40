package payments;

/** checkout.PaymentMethod under the name the order screen uses. */
public class PaymentMethod extends checkout.PaymentMethod {
}
