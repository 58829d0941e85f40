/*
 * Immutable wrapper around one phone string; the value is stored as given, with no format check.
 */
package phone;

/** The phone the user last signed in, registered or asked for a code with (E.164), prefilled on the sign-in screens. */
public class SavedPhone {
    private final String phone;

    public SavedPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
