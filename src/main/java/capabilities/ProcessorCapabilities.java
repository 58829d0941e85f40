/*
 * Immutable; paymentEnabled is always the negation of restricted, and both are fixed from the
 * restricted argument, so restricted true gives paymentEnabled false.
 */
package capabilities;

/** What a payment processor allows; a restricted processor takes no payments. */
public class ProcessorCapabilities {
    public final boolean restricted;
    public final boolean paymentEnabled;

    public ProcessorCapabilities(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5,
                                 boolean restricted, boolean flag7, boolean flag8) {
        this.restricted = restricted;
        this.paymentEnabled = !restricted;
    }
}
