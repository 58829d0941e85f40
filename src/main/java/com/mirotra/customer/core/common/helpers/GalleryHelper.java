package com.mirotra.customer.core.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.activities.BaseActivity2;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.ProfileActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The app's navigation: each member opens a screen, or builds the intent for it.
 */
public class GalleryHelper {

    /** Lets the user pick a picture; the result comes back under REQUEST_CODE_1401. */
    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), CommonConstants.REQUEST_CODE_1401);
    }

    /** Opens the main screen on the menu item. */
    public static void openScreen(Activity activity, MenuModel item) {
        Intent intent = new Intent(activity, MainActivity.class)
                .putExtra(CommonConstants.EXTRA_SHOW_PROFILE, item.navDrawerId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens sign-in and registration; once signed in it closes back to the activity. */
    public static void openSignIn(BaseActivity2 activity) {
        activity.startActivity(new Intent(activity, AuthActivity.class));
    }

    /** Opens the list of legal documents and the app version. */
    public static void openLegalInformation(Activity activity) {
        activity.startActivity(new Intent(activity, LegalInformationActivity.class));
    }

    /** Opens the signed-in customer's profile: name, birthday, avatar, contacts, addresses and passcode. */
    public static void openProfile(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    /** Adds an address; the activity gets REQUEST_ADD_ADDRESS's result with the address saved. */
    public static void openAddAddress(BaseActivity activity) {
        openAddress(activity, null, CommonConstants.REQUEST_ADD_ADDRESS);
    }

    /** Edits the address; the activity gets REQUEST_EDIT_ADDRESS's result with the address saved. */
    public static void openEditAddress(BaseActivity activity, Address2 address) {
        openAddress(activity, address, CommonConstants.REQUEST_EDIT_ADDRESS);
    }

    private static void openAddress(BaseActivity activity, Address2 address, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class)
                .putExtra(CommonConstants.REQUEST_CODE_KEY, requestCode)
                .putExtra(CommonConstants.ADDRESS, address);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A screen got data it cannot show: the user is told, and the screen closes. */
    public static void handleInvalidData(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
