package com.mirotra.customer.core.common.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.news.fragments.NewsListFragment;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.ProfileActivity;
import com.mirotra.customer.core.promo.fragments.PersonalPromosFragment;
import com.mirotra.customer.core.promo.fragments.PromoListFragment;
import com.mirotra.customer.core.store.activities.ScanningBarcodeActivity;
import com.mirotra.customer.core.store.entity.Store;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The app's navigation: each member opens a screen, or builds the intent for it.
 */
public class GalleryHelper {

    /** Lets the user pick a picture; the result comes back under REQUEST_CODE_PICK_IMAGE. */
    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), CommonConstants.REQUEST_CODE_PICK_IMAGE);
    }

    /** Opens the main screen on the menu item. */
    public static void openScreen(Activity activity, MenuModel item) {
        Intent intent = new Intent(activity, MainActivity.class)
                .putExtra(CommonConstants.EXTRA_SHOW_PROFILE, item.navDrawerId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens sign-in and registration; once signed in it closes back to the activity. */
    public static void openSignIn(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AuthActivity.class));
    }

    /** Opens the list of legal documents and the app version. */
    public static void openLegalInformation(Activity activity) {
        activity.startActivity(new Intent(activity, LegalInformationActivity.class));
    }

    /** Opens the news feed over the activity's current screen. */
    public static void openNews(BaseActivity activity) {
        activity.pushFragment(NewsListFragment.newInstance());
    }

    /** Opens the store's promos over the activity's current screen. */
    public static void openPromos(BaseActivity activity, Store store) {
        activity.pushFragment(PromoListFragment.newInstance(store));
    }

    /** Adds a card for the store on its card-binding page, over the activity's current screen; it closes once added. */
    public static void openAddCard(BaseActivity activity, String storeId) {
        activity.pushFragment(WebViewAddCardFragment.newInstance(storeId));
    }

    /** Opens the signed-in customer's personal promos over the activity's current screen. */
    public static void openPersonalPromos(BaseActivity activity) {
        activity.pushFragment(PersonalPromosFragment.newInstance());
    }

    /** Opens the signed-in customer's profile: name, birthday, avatar, contacts, addresses and passcode. */
    public static void openProfile(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    /** Adds an address; the activity gets REQUEST_CODE_ADD_ADDRESS's result with the address saved. */
    public static void openAddAddress(BaseActivity activity) {
        openAddress(activity, null, CommonConstants.REQUEST_CODE_ADD_ADDRESS);
    }

    /** Edits the address; the activity gets REQUEST_CODE_EDIT_ADDRESS's result with the address saved. */
    public static void openEditAddress(BaseActivity activity, Address address) {
        openAddress(activity, address, CommonConstants.REQUEST_CODE_EDIT_ADDRESS);
    }

    private static void openAddress(BaseActivity activity, Address address, int requestCode) {
        // the store's params (openStoreInfo) are for an address added from the cart only
        AppSettings.Companion.getInstance().put(CommonConstants.ARG_ADD_NEW_ADDRESS_PARAMS_KEY, null);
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

    /** Opens the store's menu, with the customer's cart there (the order screen for the store's cart). */
    public static void openStoreMenu(Activity activity, String storeId) {
        Application.getComponent().storeSelection().setSelectedStoreId(storeId);
        activity.startActivity(getOrderIntent(activity, null, storeId, -1, false, false, null));
    }

    /** Opens the order's screen (OrderActivity). */
    public static void openOrder(Activity activity, String orderId, String storeId, String vdId) {
        activity.startActivity(getOrderIntent(activity, orderId, storeId, -1, false, false, vdId));
    }

    /** Opens scan-and-go in the store. */
    public static void openScanning(Activity activity, String storeId) {
        activity.startActivity(new Intent(activity, ScanningBarcodeActivity.class).putExtra(CommonConstants.STORE_ID, storeId));
    }

    /** Lets the customer pick the location stores are sorted by; it comes back to the fragment under REQUEST_CODE_PICK_LOCATION. */
    public static void openLocationPicker(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), LocationPickerActivity.class),
                CommonConstants.REQUEST_CODE_PICK_LOCATION);
    }

    /**
     * The order screen's intent: openOrder shows a placed order as the start screen (view type 0,
     * else 1); repeatOrder opens it just after placing it again. A number of -1 is none.
     */
    public static Intent getOrderIntent(Context context, String orderId, String storeId, long orderNumber,
                                        boolean openOrder, boolean repeatOrder, String vdId) {
        return new Intent(context, OrderActivity.class)
                .putExtra(CommonConstants.ORDER_ID, orderId)
                .putExtra(CommonConstants.STORE_ID, storeId)
                .putExtra(CommonConstants.ORDER_NUMBER, orderNumber)
                .putExtra(CommonConstants.ORDER_VIEW_TYPE, openOrder ? 0 : 1)
                .putExtra(CommonConstants.REPEAT_ORDER, repeatOrder)
                .putExtra(CommonConstants.VD_ID, vdId);
    }

    /** The payment screen for the order, with the instrument chosen (or none). */
    public static Intent createPaymentIntent(Activity activity, String orderId, PaymentInstrument instrument) {
        return new Intent(activity, PaymentActivity.class)
                .putExtra(CommonConstants.ORDER_ID, orderId)
                .putExtra(CommonConstants.EXTRA_PAYMENT_INSTRUMENT, JsonUtils.getGson().toJson(instrument));
    }

    public static void showMessage(Activity activity, String title, String text, boolean cancelable, String vdId) {
        ActionSheetHelper.showMessage(activity, title, text);
    }

    /** Opens the order's review (stars, comment, a rating per question); read-only unless editable. */
    public static void openOrderReview(Activity activity, String orderId, boolean isEditable) {
        activity.startActivity(new Intent(activity, OrderReviewActivity.class)
                .putExtra(CommonConstants.ORDER_ID, orderId)
                .putExtra(CommonConstants.IS_EDITABLE, isEditable));
    }

    /** Opens the link in the app that shows it; without one, the user is told. */
    public static void openUrl(Activity activity, String url, String title, boolean isInternal) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MessageHelper.showNotSupported();
        }
    }

    /** The support and help screens are not part of this app: the user is told. */
    public static void openSupport(Activity activity) {
        MessageHelper.showNotSupported();
    }

    public static void openHelp(Activity activity) {
        MessageHelper.showNotSupported();
    }

    /** Adds a new address for the order (the params: near the store, in its zones); it comes back under REQUEST_CODE_SELECT_ADDRESS. */
    public static void openStoreInfo(Activity activity, AddressParams params) {
        AppSettings.Companion.getInstance().put(CommonConstants.ARG_ADD_NEW_ADDRESS_PARAMS_KEY, JsonUtils.getGson().toJson(params));
        activity.startActivityForResult(new Intent(activity, AddAddressActivity.class), CommonConstants.REQUEST_CODE_SELECT_ADDRESS);
    }
}
