package orderview;

import ui.OrderScreenView;

/** The order screen under the name its holder implements. */
public interface OrderView extends OrderScreenView {
}
