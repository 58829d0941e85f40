package storage;

/** phone.SavedPhone under the name the login and password screens import. */
public class SavedPhone extends phone.SavedPhone {
    public SavedPhone(String phone) {
        super(phone);
    }
}
