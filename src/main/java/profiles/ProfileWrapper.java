/*
 * Immutable wrapper holding one AddressListResponse in a final field, set once by the constructor.
 */
package profiles;

import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;

/** The customer's profile as the profile repository hands it out. */
public class ProfileWrapper {
    public final AddressListResponse profile;

    public ProfileWrapper(AddressListResponse profile) {
        this.profile = profile;
    }
}
