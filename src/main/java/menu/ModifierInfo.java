/*
 * Immutable holder of three values fixed at construction; null arguments are stored as given.
 */
package menu;

import java.math.BigDecimal;

/** The options chosen for an item: the order line they make (as JSON), what they add to its price, a comment. */
public class ModifierInfo {
    public final String json;
    /**
     * A BigDecimal, so price sums stay exact.
     */
    public final BigDecimal amount;
    public final String comment;

    public ModifierInfo(String json, BigDecimal amount, String comment) {
        this.json = json;
        this.amount = amount;
        this.comment = comment;
    }
}
