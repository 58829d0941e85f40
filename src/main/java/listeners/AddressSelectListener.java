/*
 * Only onSelect must be implemented; onFloorplanSelected and onOptionSelected forward to it unless
 * overridden.
 */
package listeners;

/** Told which entry of a list was chosen (a legal document, a floor plan, a dialog option). */
public interface AddressSelectListener<T> {
    void onSelect(T item);

    default void onFloorplanSelected(T item) {
        onSelect(item);
    }

    default void onOptionSelected(T item) {
        onSelect(item);
    }
}
