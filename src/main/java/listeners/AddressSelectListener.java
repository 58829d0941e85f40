package listeners;

/** Hears which entry of a list was chosen. */
public interface AddressSelectListener {
    void onFloorplanSelected(Object item);
}
