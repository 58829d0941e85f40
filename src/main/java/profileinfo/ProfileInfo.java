/*
 * Gson model pairing a ProfileField type with its value; the constructor lets the app build one as
 * well as Gson reading one.
 */
package profileinfo;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.utils.ProfileField;

/** One contact field of the profile as AddInfoActivity gets it to edit ("extra_profile_info"): its type and value. */
public class ProfileInfo {
    @SerializedName("type") public ProfileField type;
    @SerializedName("value") public String value;

    public ProfileInfo(ProfileField type, String value) {
        this.type = type;
        this.value = value;
    }
}
