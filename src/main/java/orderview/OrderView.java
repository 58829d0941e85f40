package orderview;


/** The order screen under the name its holder implements. */
public interface OrderView extends ui.OrderView {
}
