/*
 * Holds the customer app's shared string keys, request codes, status numbers, URI prefixes,
 * payment result URLs and unit conversions as static fields, with no methods or instance state.
 * Most fields are compile-time constants, so Java copies their values into every class that uses
 * them, and changing one means recompiling those classes. The request codes form a chain in which
 * each is derived from the one before. The session, minute and three-day durations are computed
 * from TimeUnit when the class loads, and three fields are non-final statics that can be
 * reassigned while the app runs.
 */
package com.mirotra.customer.core.common;

import java.util.concurrent.TimeUnit;

/**
 * A Bundle or preference lookup matches the exact string, so similar-looking keys are not
 * interchangeable. For example, STORE_ID holds "store_id" while EXTRA_STORE_ID holds
 * "extra_store_id", and an entry written under one is not found under the other.
 */
public class CommonConstants {
    public static final String SAVED_PHONE = "saved_phone";

    public static final String EXTERNAL_TOKEN = "external_token";

    public static final String DEVICE_ID = "device_id";

    public static final String PENDING_PHOTO_PATH = "pending_photo_path";

    public static final String APP_UUID = "00000000-0000-0000-0000-000000000000";

    public static final String EXTRA_HOME_SCREEN_NAME = "ex_home_screen_name";
    public static final String EXTRA_WEB_PAYMENT_IN_PROGRESS = "ex_web_payment_in_progress";

    public static final String EXTRA_PAYMENT_INSTRUMENT = "extra_payment_instrument";
    public static final String EXTRA_OLD_PAYMENT_INSTRUMENT = "extra_old_payment_instrument";

    public static final String EXTRA_NEWS_ID = "ex_news_id";
    public static final String EXTRA_NEWS_NAME = "ex_news_name";

    public static final String EXTRA_PROMO_ID = "ex_promo_id";
    public static final String EXTRA_PROMO_NAME = "ex_promo_name";

    public static final String EXTRA_TIPS_AMOUNT = "ex_tips_amount";
    public static final String EXTRA_CUSTOMER_INFO = "ex_customer_info";
    public static final String EXTRA_CUSTOMER_FULL_NAME = "ex_customer_full_name";
    public static final String EXTRA_CUSTOMER_AVATAR_ID = "ex_customer_avatar_id";

    public static final String EXTRA_PROFILE_INFO = "extra_profile_info";
    public static final String EXTRA_PROFILE_ADDRESS = "extra_profile_address";

    public static final String EXTRA_DEFAULT_LOCATION = "extra_default_location";

    public static final String EXTRA_CHOSEN_LOCATION = "extra_chosen_location";

    public static final String STORES_MENU = "stores_menu";

    public static final String EXTRA_STORE_ID = "extra_store_id";

    /**
     * The value is plain "store" without the extra_ prefix the neighbouring keys use, so the
     * sender and the receiver must both reference this constant rather than retyping a name that
     * fits the pattern.
     */
    public static final String EXTRA_STORE_KEY = "store";

    public static final String EXTRA_VD_ID = "extra_vd_id";

    /**
     * Each code is the previous one plus one, giving 1400 through 1417. All codes here stay within
     * 16 bits, which request codes passed through Android fragments require.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1400;
    /**
     * Each code is computed from the previous one rather than written out, so inserting or
     * removing a constant mid-chain renumbers every later one. Traced from 1400:
     * REQUEST_CODE_LOCATION_PERMISSION is 1400 + 11 = 1411, REQUEST_CODE_ORDER_REVIEW is 1412 and
     * REQUEST_CODE_STORAGE_PERMISSION is 1416.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = REQUEST_CODE_TAKE_PHOTO + 1;
    public static final int REQUEST_CODE_CROP_IMAGE = REQUEST_CODE_PICK_IMAGE + 1;
    public static final int REQUEST_CODE_ADD_ADDRESS = REQUEST_CODE_CROP_IMAGE + 1;
    public static final int REQUEST_CODE_EDIT_ADDRESS = REQUEST_CODE_ADD_ADDRESS + 1;
    public static final int REQUEST_CODE_SELECT_ADDRESS = REQUEST_CODE_EDIT_ADDRESS + 1;
    public static final int REQUEST_CODE_RETRY = REQUEST_CODE_SELECT_ADDRESS + 1;
    public static final int REQUEST_CODE_SHOW_CONTENT = REQUEST_CODE_RETRY + 1;
    public static final int REQUEST_CODE_EDIT_PROFILE = REQUEST_CODE_SHOW_CONTENT + 1;
    public static final int REQUEST_CODE_EDIT_PROFILE_INFO = REQUEST_CODE_EDIT_PROFILE + 1;
    public static final int REQUEST_CODE_1410 = REQUEST_CODE_EDIT_PROFILE_INFO + 1;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = REQUEST_CODE_1410 + 1;
    public static final int REQUEST_CODE_ORDER_REVIEW = REQUEST_CODE_LOCATION_PERMISSION + 1;
    public static final int REQUEST_CODE_1413 = REQUEST_CODE_ORDER_REVIEW + 1;
    public static final int REQUEST_CODE_1414 = REQUEST_CODE_1413 + 1;
    public static final int REQUEST_CODE_1415 = REQUEST_CODE_1414 + 1;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = REQUEST_CODE_1415 + 1;
    public static final int REQUEST_CODE_1417 = REQUEST_CODE_STORAGE_PERMISSION + 1;
    /**
     * Both aliases equal REQUEST_CODE_1410. A result handler that switches on the code therefore
     * reaches the same branch for payment email, location picking and REQUEST_CODE_1410, and only
     * other context can separate them.
     */
    public static final int REQUEST_CODE_PAYMENT_EMAIL = REQUEST_CODE_1410;
    public static final int REQUEST_CODE_PICK_LOCATION = REQUEST_CODE_1410;
    // next free code after the sequence above
    private static int REQUEST_CODE_1418 = REQUEST_CODE_1417 + 1;

    /**
     * Starts a separate block at 3000, well above the 1400 chain, which ends at 1417 and could
     * only collide after growing by another 1583 codes.
     */
    public static final int REQUEST_CODE_3000 = 3000;
    /**
     * Holds 3001 at class load. Being private and non-final, it is visible only inside this class,
     * can be reassigned there, and is never inlined into callers.
     */
    private static int REQUEST_CODE_3001 = REQUEST_CODE_3000 + 1;

    public static final String USER_CONFIG = "user_config";
    public static final String CARD_ID = "card_id";
    public static final String CARD_INFO = "card_info";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_REQUIRED = "address_required";
    public static final String POSTAL_REQUIRED = "postal_required";
    public static final String NAME_DIVIDED = "name_divided";
    public static final String TITLE_REQUIRED = "title_required";
    public static final String CARD_NAME_REQUIRED = "card_name_required";
    public static final String CVV_REQUIRED = "cvv_required";

    public static final String ARG_ADD_NEW_ADDRESS_PARAMS_KEY = "ARG_ADD_NEW_ADDRESS_PARAMS";
    public static final String SAVED_STATE_ADDRESS_KEY = "SAVED_STATE_ADDRESS";

    public static final int LIST_SPAN_COUNT = 4;
    public static final String TITLE = "title";
    public static final String DATE = "date";
    public static final String TABLE_ID = "table_id";
    public static final String PARTY_SIZE = "party_size";
    public static final String ASSOCIATED_ID = "associated_id";


    public static final String ACTION_ON_CREATE = "action_on_create";

    public static final String OPEN_MENU = "open_menu";

    /**
     * This field is not final, so any class may reassign it while the app runs. Readers always
     * fetch the current value instead of an inlined literal, and a change made by one screen is
     * seen by every later reader.
     */
    public static String PLACEHOLDER_TEXT = "placeholder";

    public static final String MEASURE_AMOUNT = "measure_amount";
    public static final String EXTRA_WEIGHT = "extra_weight";

    public static final String AFTER_REGISTRATION = "after_registration";
    public static final String PROFILE = "profile";
    public static final String SELECT_PERSONAL = "select_personal";
    public static final String VD_ID = "vd_id";
    public static final String ORDERS = "orders";
    /**
     * Each prefix ends with a slash, so appending an identifier directly gives a complete URI
     * without adding a separator. The four prefixes share a scheme and differ only in the single
     * letter before that slash.
     */
    public static final String ADDRESS_URI_PREFIX = "ypos://a/";
    public static final String CUSTOMER_URI_PREFIX = "ypos://c/";
    public static final String STORE_URI_PREFIX = "ypos://s/";
    public static final String TENANT_URI_PREFIX = "ypos://t/";

    /**
     * The five completion URLs differ only in their host, one per region, and each ends in the
     * same paymentComplete path.
     */
    public static final String PAYMENT_COMPLETE_URL_RU = "https://pay.region-ru.example/paymentComplete";
    public static final String PAYMENT_COMPLETE_URL_COM = "https://pay.region-com.example/paymentComplete";
    public static final String PAYMENT_COMPLETE_URL_UK = "https://pay.region-uk.example/paymentComplete";
    public static final String PAYMENT_COMPLETE_URL_NET = "https://pay.region-net.example/paymentComplete";

    public static final String PAYMENT_COMPLETE_URL_IN = "https://pay.region-in.example/paymentComplete";

    /**
     * Because this path is wrapped in slashes, a substring test against a URL matches it only as a
     * whole path segment.
     */
    public static final String PAYMENT_FAILURE_PATH = "/paymentFailure/";

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_201 = 201;

    public static final String CHANGE_FROM = "change_from";
    public static final String PROMO_ID = "promo_id";
    public static final String NEWS_ID = "news_id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_NUMBER = "order_number";
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_ITEM = "order_item";

    public static final String CURRENCY = "currency";

    public static final String ORDER_DATE = "order_date";

    /**
     * Unlike most keys here, this value and MENU_MODIFIER are camelCase, so code that spells the
     * key by hand in underscore style will miss the entry.
     */
    public static final String MENU_ITEM = "menuItem";

    public static final String CATEGORY_ID = "category_id";

    public static final String MENU_STATE = "menu_state";

    public static final String IS_POPULAR = "is_popular";

    public static final String IS_OPTIONAL = "is_optional";

    public static final String CATEGORY_NAME = "category_name";

    public static final String IS_NEW_ITEM = "is_new_item";

    public static final String MENU_MODIFIER = "menuModifier";

    public static final String START_SEARCH = "start_search";

    public static final String EXTRA_SHOW_PROFILE = "extra_show_profile";

    public static final String IS_EDITABLE = "is_editable";

    public static final String IS_RELATED_MODIFIER = "is_related_modifier";

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_TEXT = "error_text";

    public static final String ERROR_CLASS_SIMPLE_NAME = "error_class_simple_name";

    public static final String MAX_POINTS_USE = "max_points_use";
    public static final String ORDER = "order";

    /**
     * STATE_NONE is 0, which is also Java's default for an int field that was never assigned, so
     * an unset state field reads as STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final String PROMO_CODES = "promo_codes";

    public static final String IS_PRE_PAYMENT = "is_pre_payment";

    public static final String MENU_DATE = "menu_date";

    public static final String MODERN_PAYMENT_INSTRUMENTS = "modern_payment_instruments";

    public static final String CATEGORY = "category";

    public static final String PAYMENT_SUCCESS = "payment_success";

    public static final String ORDER_VIEW_TYPE = "orderViewType";

    public static final String IS_PLURAL = "is_plural";

    public static final String IS_ORDER_HAS_DATE = "is_order_has_date";

    public static final String CATEGORY_PARENT_ID = "category_parent_id";

    public static final String IS_LOGGED_IN = "is_logged_in";

    public static final String LOGOUT = "logout";

    /**
     * This key is distinct from TENANT_ID's "tenant_id", so the two name separate entries even
     * when both carry a tenant identifier.
     */
    public static final String EXTRA_TENANT_ID = "extra_tenant_id";

    public static final String TENANT_ID = "tenant_id";

    public static final String TENANT_DTOS = "tenant_dtos";

    public static final String EXTRA_STORE_NAME = "extra_store_name";

    /**
     * The lookup uses the stored string, not the constant's name. Renaming the constant keeps
     * existing entries readable, but editing the value stops readers from finding anything written
     * under the old string.
     */
    public static final String PAYMENT_ACTIVITY_RESULT = "payment_activty_result";

    public static final String ERROR_MESSAGE = "error_message";

    public static final String NOTES = "notes";

    public static final String STORE_ID = "store_id";

    public static final String IS_FIRST_LAUNCH = "is_first_launch";

    public static final String STORE_DTO = "store_dto";

    public static final String STORE_LIST_DTO = "store_list_dto";

    public static final String CAPTCHA_REQUIRED = "captcha_required";

    public static final String REQUEST_CODE_KEY = "requestCode";

    public static final String REPEAT_ORDER = "repeat_order";
    public static final String PARCEL_PAYMENT_INSTRUMENT = "parcel_payment_instrument";

    public static final String PAYMENT_EMAIL = "payment_email";

    public static final String ORDER_CANCELED = "order_canceled";

    public static final String STORE_LIST_FILTER = "store_list_filter";
    public static final String PROMO_LIST_FILTER = "promo_list_filter";

    public static final String PHONE_NUMBER = "phone_number";

    public static final String QR_SAVED_IN_PREFERENCES = "qr_saved_in_preferences";
    public static final String QR_STORE_ID = "qr_store_id";
    public static final String QR_ALIAS = "qr_alias";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_SEARCH_FILTER = "extra_search_filter";
    public static final String EXTRA_AUTH_WEB_VIEW_PARAMS = "extra_auth_web_view_params";

    /**
     * This key contains spaces, which Bundle and preference keys accept because they are arbitrary
     * strings. It must be copied exactly, spaces included, wherever it is used.
     */
    public static final String KEY_START_APPLICATION = "key start application";
    public static final String PREFERENCES_NAME = "preferences";
    public static final String BACK_PRESSED_DONT_BLOCKED = "back_pressed_dont_blocked";
    public static final String PASSCODE_OPEN = "passcode_open";

    public static final String PREVENT_ASAP = "prevent_asap";


    /**
     * The conversion gives 15 × 60,000 = 900,000 ms. Because the initializer calls a method, this
     * is not a compile-time constant: it is computed when the class initializes, and callers read
     * the field rather than an inlined literal.
     */
    public static final long SESSION_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
    /**
     * 1 × 60,000 = 60,000 ms, computed at class load like the timeout above.
     */
    public static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * The unit here is seconds, not milliseconds like the two fields above: 3 × 86,400 = 259,200.
     * Comparing it with a millisecond value without converting is off by a factor of 1000.
     */
    public static final long THREE_DAYS_SECONDS = TimeUnit.DAYS.toSeconds(3);

    public static final int EPOCH_YEAR = 1904;

    public static final int LARGE_LIMIT = 100000000;

    /**
     * A float cannot hold 1609.344 exactly, so metre results carry slight rounding. For example, 2
     * miles comes to about 3218.688 m. FEET_PER_MILE is a double, and mixing the two promotes the
     * float, with that rounding kept.
     */
    public static final float METERS_PER_MILE = 1609.344f;
    public static final double FEET_PER_MILE = 5280.0;

}
