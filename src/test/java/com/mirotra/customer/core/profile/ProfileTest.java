/*
 * Walks through the profile's features as a user would, with the backend holding the signed-in
 * account's profile JSON. Tests open each next screen by building an activity from the intent the
 * previous one recorded (start). They answer for-result requests by passing the child's result
 * intent back through receiveResult, which makes the parent reload. Assertions read the screens,
 * the account's profile, the backend's image store and the body of the last recorded request. The
 * tests share state outside the activities: the "app_settings" preferences, which some tests
 * switch mid-test (places_enabled, captcha_site_key), and PasscodeManager's static fields. idle()
 * advances the main looper by 300 ms, so tasks posted with a short delay also run.
 */
package com.mirotra.customer.core.profile;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.Screens;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.activities.EditProfileActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.activities.ProfileActivity;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.mirotra.customer.core.profile.fragments.PasscodeConfigureFragment;
import com.mirotra.customer.core.profile.fragments.PasscodeFragment;
import com.yalantis.ucrop.UCropActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.Backend;

/** The profile's jobs as a user goes through them from the profile screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Starts the backend for each test. Its account profiles, images, request log and
     * captchaRequired flag are read and set directly by the tests.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void editsTheNameAndBirthdayAndKeepsThem() {
        Backend.Account account = server.signIn("+12025550123");
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        EditProfileActivity edit = start(EditProfileActivity.class, request.intent);
        type(edit, R.id.first_name_edit, "Ann");
        type(edit, R.id.last_name_edit, "Lee");
        // Focusing the birthday field, rather than clicking it, opens the date picker dialog.
        edit.findViewById(R.id.birthday_edit).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 5 March 1904 and confirms it, which writes the date into the field.
        picker.updateDate(1904, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the picker opens again on the day shown (written and read in one format)
        edit.findViewById(R.id.birthday_edit).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.MARCH, picker.getDatePicker().getMonth());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
        picker.dismiss();

        edit.findViewById(R.id.profile_save).performClick();
        await(edit::isFinishing);
        assertEquals("Ann", account.profile.get("firstName").getAsString());
        // The server keeps the birthday as a date-time string that starts with 1904-03-05T.
        assertTrue(account.profile.get("birthday").getAsString().startsWith("1904-03-05T"));

        // Passes the edit screen's result to the profile as its for-result answer, which updates
        // the shown name and birthday.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Ann Lee", text(profile, R.id.profile_name));
        // Date.UTC counts years from 1900 and months from 0, so (4, 2, 5, 12) is 5 March 1904 at
        // noon UTC. Noon keeps the local day the same across time zones.
        assertEquals(DisplayFormatter.formatLocalizedShortDate(new Date(Date.UTC(4, 2, 5, 12, 0, 0))), text(profile, R.id.profile_birthday));
        // edited again, the birthday is shown and can no longer change
        profile.findViewById(R.id.profile_edit).performClick();
        EditProfileActivity again = start(EditProfileActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        assertEquals("Lee", text(again, R.id.last_name_edit));
        assertEquals(text(profile, R.id.profile_birthday), text(again, R.id.birthday_edit));
        // Once a birthday is saved, the field shows it and is disabled, so it can be set only
        // once.
        assertFalse(again.findViewById(R.id.birthday_edit).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setsAnAvatarFromTheGalleryCroppedAndScaled() throws Exception {
        Backend.Account account = server.signIn("+12025550123");
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_edit).performClick();
        EditProfileActivity edit = start(EditProfileActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        // Read permission is granted up front, so choosing a photo goes straight to the gallery
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.profile_avatarHolder).performClick();
        pick(0); // no camera here: the sheet offers "Choose a photo" only

        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200 by 1500 PNG, taller than it is wide, so the result can only be square through
            // cropping.
            Bitmap.createBitmap(1200, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo's file URI is returned as the gallery's answer, and the edit screen then
        // starts the crop activity.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The cropper is only created, not resumed. The test requires it to have set RESULT_OK
        // already, and its result intent is passed back as the crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        edit.findViewById(R.id.profile_save).performClick();
        await(edit::isFinishing);
        // The uploaded image's id is stored in the profile under "store", and the backend keeps
        // the bytes under that id.
        String imageId = account.profile.getAsJsonObject("store").get("id").getAsString();
        byte[] image = server.backend.state.images.get(imageId);
        assertEquals((byte) 0xFF, image[0]); // a JPEG
        Bitmap avatar = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The 1200x1500 source comes back 1024x1024: cropped square and scaled.
        assertEquals(1024, avatar.getWidth());
        assertEquals(1024, avatar.getHeight());
    }

    @Test
    public void theCameraIsOpenedOnTheMainThreadOnceItsPermissionIsGranted() {
        server.signIn("+12025550123");
        // A camera activity is registered with an IMAGE_CAPTURE filter in the default category, so
        // the capture intent resolves and the sheet offers "Take a photo" first.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_edit).performClick();
        EditProfileActivity edit = start(EditProfileActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        edit.findViewById(R.id.profile_avatarHolder).performClick();
        pick(0); // "Take a photo"

        // The camera is started after the permission step, from work posted to the main thread, so
        // this polls until the for-result start appears.
        await(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1400, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's output location is a content URI under the app's own provider authority.
        assertEquals("com.yumasoft.ypos.pizzaexpress.customer.provider", output.getAuthority());
    }

    @Test
    public void addsATypedAddressEditsItAndRemovesIt() {
        Backend.Account account = server.signIn("+12025550123");
        ProfileAddressesActivity list = openAddresses();
        // An account with no addresses shows the empty view first.
        await(() -> list.findViewById(R.id.empty_ui).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity add = start(AddAddressActivity.class, request.intent);
        // The submit control is the first child of the toolbar's button row.
        View submit = ((ViewGroup) add.findViewById(R.id.toolbar_buttons)).getChildAt(0);
        // submit is off until an address is typed
        assertNull(shadowOf(submit).getOnClickListener());
        type(add, R.id.address_edit, "   ");
        assertNull(shadowOf(submit).getOnClickListener());
        type(add, R.id.address_edit, "5 Main Street, Springfield");
        // The first submit with an address moves on to the details step (title and apartment). The
        // second submit saves.
        submit.performClick();
        idle();
        type(add, R.id.title_edit, "Home");
        type(add, R.id.apartment_edit, "12");
        submit.performClick();
        await(add::isFinishing);
        JsonObject saved = account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("5 Main Street, Springfield", saved.get("formattedAddress").getAsString());
        assertFalse(saved.has("latitude")); // a place the server can't find
        assertEquals("Home", saved.get("title").getAsString());

        // Passing the add screen's result back makes the list reload, so the new row appears.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Tapping a row opens the same screen in edit mode, with the edit title and the saved
        // address filled in.
        row(list).performClick();
        request = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity edit = start(AddAddressActivity.class, request.intent);
        assertEquals(edit.getString(R.string.edit_address_label), edit.getTitle().toString());
        assertEquals("5 Main Street, Springfield", text(edit, R.id.address_edit));
        ((ViewGroup) edit.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        idle();
        assertEquals("Home", text(edit, R.id.title_edit));
        type(edit, R.id.apartment_edit, "14");
        ((ViewGroup) edit.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        await(edit::isFinishing);
        assertEquals(1, account.profile.getAsJsonArray("addresses").size());
        JsonObject updated = account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject();
        // The same id and still one address: the edit updates that entry instead of adding a new
        // one.
        assertEquals(saved.get("id"), updated.get("id"));
        assertEquals("14", updated.get("apartment").getAsString());

        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // A long press opens the action sheet. Item 0 removes the address, after the confirm
        // dialog's positive button.
        row(list).performLongClick();
        pick(0); // "Remove address"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.findViewById(R.id.empty_ui).getVisibility() == View.VISIBLE);
        assertEquals(0, account.profile.getAsJsonArray("addresses").size());
    }

    @Test
    public void addsAnAddressPickedFromAutocomplete() throws Exception {
        // This flag turns on the autocomplete search box. commit() writes it synchronously, before
        // the screen reads it.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("places_enabled", true).commit();
        Backend.Account account = server.signIn("+12025550123");
        ProfileAddressesActivity list = openAddresses();
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity add = start(AddAddressActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        // With a place picked from the predictions, a single toolbar press is enough for the
        // screen to finish.
        search(add, "baker lon");
        ((ViewGroup) add.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        await(add::isFinishing);
        JsonObject saved = account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("221B Baker Street, London, UK", saved.get("formattedAddress").getAsString());
    }

    @Test
    public void aTypedAndAPickedAddressAreSavedWithCoordinatesAndOfferedAsLocations() throws Exception {
        Backend.Account account = server.signIn("+12025550123");
        ProfileAddressesActivity list = openAddresses();
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity typed = start(AddAddressActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        type(typed, R.id.address_edit, "Nevsky Prospect 28, Saint Petersburg");
        ((ViewGroup) typed.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        // The typed address takes two presses, the details step and then the save. It gets
        // coordinates only if the server can place it.
        idle();
        ((ViewGroup) typed.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        await(typed::isFinishing);
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("places_enabled", true).commit();
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity picked = start(AddAddressActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        search(picked, "tverskaya");
        ((ViewGroup) picked.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        await(picked::isFinishing);
        // The last recorded request is the picked address's save. Its body must already carry the
        // picked place's latitude, sent by the app.
        String sent = new String(server.backend.requests.get(server.backend.requests.size() - 1).body, StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"latitude\":55.7586")); // the picked place's, sent by the app

        JsonObject first = account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject();
        // The typed address got its latitude 59.9358 from the server, and the picked one keeps
        // longitude 37.6112.
        assertEquals(59.9358, first.get("latitude").getAsDouble(), 0);
        assertEquals(37.6112, account.profile.getAsJsonArray("addresses").get(1).getAsJsonObject().get("longitude").getAsDouble(), 0);
        // The location picker opened on its own must list both saved addresses by their formatted
        // text.
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        await(() -> Screens.texts(picker.getWindow().getDecorView()).containsAll(
                List.of("Nevsky Prospect 28, Saint Petersburg", "Tverskaya Street 7, Moscow, Russia")));
    }

    @Test
    public void addsAContactOfTheTypePickedAndEditsItWithTheCaptchaAskedFor() {
        Backend.Account account = server.signIn("+12025550123");
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_addContact).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        AddInfoActivity add = start(AddInfoActivity.class, request.intent);
        // The type field opens a popup menu, and item 0 of its list is E-mail.
        add.findViewById(R.id.infoType).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0); // "E-mail"
        View submit = ((ViewGroup) add.findViewById(R.id.toolbar_buttons)).getChildAt(0);
        type(add, R.id.value_edit, "ann@example");
        submit.performClick();
        // An e-mail address without a dot in the domain is refused, with the error shown on the
        // field's layout and nothing sent.
        assertEquals("E-mail is not valid", ((TextInputLayout) add.findViewById(R.id.value_layout)).getError().toString());
        type(add, R.id.value_edit, "ann@example.com");
        submit.performClick();
        await(add::isFinishing);
        JsonObject contact = account.profile.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("EMAIL", contact.get("type").getAsString());
        assertEquals("ann@example.com", contact.get("value").getAsString());

        // The result carries no data; the profile reloads its contacts anyway, shown as one "Type:
        // value" row.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> ((ViewGroup) profile.findViewById(R.id.profile_contacts)).getChildCount() == 1);
        TextView row = (TextView) ((ViewGroup) profile.findViewById(R.id.profile_contacts)).getChildAt(0);
        assertEquals("E-mail: ann@example.com", row.getText().toString());
        // From here the server demands a captcha, and a site key is set, so the next save must go
        // through the captcha dialog.
        server.backend.state.captchaRequired = true;
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putString("captcha_site_key", "site-key").commit();
        row.performClick();
        AddInfoActivity edit = start(AddInfoActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        assertEquals("ann@example.com", text(edit, R.id.value_edit));
        type(edit, R.id.value_edit, "ann@example.org");
        ((ViewGroup) edit.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        // The captcha prompt is a platform AlertDialog, not the appcompat one. Confirming it
        // resends the save.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("ann@example.org", account.profile.getAsJsonArray("contacts").get(0).getAsJsonObject().get("value").getAsString());
        String sent = new String(server.backend.requests.get(server.backend.requests.size() - 1).body, StandardCharsets.UTF_8);
        // The sent body must contain the configured site key followed by a colon.
        assertTrue(sent.contains("site-key:"));
    }

    @Test
    public void theContactScreenClosesOnAnUnreadableContactAndALateAnswerFindsItGone() {
        // A contact extra that is not JSON makes the screen finish at once instead of showing a
        // form.
        Intent unreadable = new Intent(ApplicationProvider.getApplicationContext(), AddInfoActivity.class).putExtra("extra_profile_info", "not json");
        assertTrue(start(AddInfoActivity.class, unreadable).isFinishing());

        Backend.Account account = server.signIn("+12025550123");
        // Built without an intent, the screen adds a new contact.
        ActivityController<AddInfoActivity> controller = Robolectric.buildActivity(AddInfoActivity.class).setup();
        AddInfoActivity add = controller.get();
        add.findViewById(R.id.infoType).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        type(add, R.id.value_edit, "ann@example.com");
        ((ViewGroup) add.findViewById(R.id.toolbar_buttons)).getChildAt(0).performClick();
        // The screen is destroyed while its save is still in flight.
        controller.pause().stop().destroy();
        // Waits until the network client has no running calls, then idles, so the late answer is
        // delivered to the destroyed screen. The save must still be kept.
        await(() -> Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals("ann@example.com", account.profile.getAsJsonArray("contacts").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void turnsThePasscodeOnVerifiesChangesItAndTurnsItOff() {
        server.signIn("+12025550123");
        ProfileActivity profile = openProfile();
        PasscodeActivty passcode = openPasscode(profile);
        // With no passcode set, the screen opens on the configure fragment.
        assertTrue(passcode.getFragment() instanceof PasscodeConfigureFragment);
        passcode.findViewById(R.id.passcode_lockRow).performClick();
        idle();
        enterPasscode(passcode, "12");
        // Two digits are refused; the passcode must have exactly four.
        assertEquals("The passcode has 4 digits", error(passcode));
        enterPasscode(passcode, "1234");
        assertTrue(((SwitchCompat) passcode.findViewById(R.id.passcode_lockSwitch)).isChecked());
        // A new passcode turns the lock on, with auto-lock after 15 minutes by default.
        assertEquals("After 15 minutes", text(passcode, R.id.passcode_autolockValue));

        PasscodeActivty locked = openPasscode(profile);
        // Once a passcode is set, opening the screen first asks for it.
        assertTrue(locked.getFragment() instanceof PasscodeFragment);
        enterPasscode(locked, "0000");
        assertEquals("Wrong passcode", error(locked));
        enterPasscode(locked, "1234");
        // The correct passcode leads to the configure fragment; a wrong one only shows an error.
        assertTrue(locked.getFragment() instanceof PasscodeConfigureFragment);
        locked.findViewById(R.id.passcode_changeRow).performClick();
        idle();
        // In change mode, entering 5678 replaces 1234 right away: only the new code checks.
        enterPasscode(locked, "5678");
        assertTrue(PasscodeManager.checkPasscode("5678"));
        assertFalse(PasscodeManager.checkPasscode("1234"));
        locked.findViewById(R.id.passcode_autolockRow).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 3);
        assertEquals("After 1 hour", text(locked, R.id.passcode_autolockValue));
        assertEquals(60 * 60_000L, PasscodeManager.autolockMs);

        // Pressing the lock row again turns the passcode off, so the old code no longer checks and
        // the next open goes straight to configure.
        locked.findViewById(R.id.passcode_lockRow).performClick();
        assertFalse(PasscodeManager.checkPasscode("5678"));
        assertTrue(openPasscode(profile).getFragment() instanceof PasscodeConfigureFragment);
    }

    @Test
    public void thePasscodeIsKeptAsASaltedHashForTheNextStart() {
        PasscodeActivty passcode = start(PasscodeActivty.class, new Intent(RuntimeEnvironment.getApplication(), PasscodeActivty.class));
        // Saving the same passcode twice gives two different hashes, so each save uses a fresh
        // salt. The digits never appear in the hash.
        passcode.submitNewPasscode("1234");
        String first = PasscodeManager.passcodeHash;
        passcode.submitNewPasscode("1234");
        assertNotEquals(first, PasscodeManager.passcodeHash);
        assertFalse(PasscodeManager.passcodeHash.contains("1234"));

        // Clearing the static hash and salt and then calling load() must restore both from
        // storage, as a new start of the app would.
        PasscodeManager.passcodeHash = "";
        PasscodeManager.salt = new byte[0];
        PasscodeManager.load();
        assertTrue(PasscodeManager.checkPasscode("1234"));
        // The reloaded hash accepts the saved code and refuses a longer one that starts with the
        // same digits.
        assertFalse(PasscodeManager.checkPasscode("12345"));
    }

    @Test
    public void aBirthdayShownIsReadBackToTheSameDayInEachLocale() {
        Locale locale = Locale.getDefault();
        // 31 December 1904 at noon UTC (years from 1900, months from 0). The last day of the year
        // catches a day or month shifted by the round trip.
        Date birthday = new Date(Date.UTC(4, 11, 31, 12, 0, 0));
        try {
            // These locales write short dates in different orders and with different separators.
            for (Locale each : new Locale[]{Locale.US, Locale.UK, Locale.GERMANY, Locale.FRANCE, new Locale("ru", "RU")}) {
                Locale.setDefault(each);
                // Reading in UTC keeps the noon time on the same calendar day.
                Calendar read = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                read.setTime(DisplayFormatter.parseDisplayDate(DisplayFormatter.formatLocalizedShortDate(birthday), true));
                assertEquals(each.toString(), Calendar.DECEMBER, read.get(Calendar.MONTH));
                assertEquals(each.toString(), 31, read.get(Calendar.DAY_OF_MONTH));
            }
        } finally {
            // Restores the default locale, so the tests that follow are not run in the last locale
            // tried.
            Locale.setDefault(locale);
        }
    }

    /** The profile screen as the main screen opens it (GalleryHelper.openProfile), loaded. */
    private ProfileActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryHelper.openProfile(main);
        ProfileActivity profile = start(ProfileActivity.class, shadowOf(main).getNextStartedActivity());
        // The avatar receiving a drawable is the sign that the profile has finished loading.
        await(() -> ((android.widget.ImageView) profile.findViewById(R.id.profile_avatar)).getDrawable() != null);
        return profile;
    }

    private ProfileAddressesActivity openAddresses() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_addresses).performClick();
        // The addresses screen is built from the intent the profile row recorded.
        return start(ProfileAddressesActivity.class, shadowOf(profile).getNextStartedActivity());
    }

    private static PasscodeActivty openPasscode(ProfileActivity profile) {
        profile.findViewById(R.id.profile_passcode).performClick();
        // Each call opens a new passcode screen, which shows whichever fragment the current
        // passcode state calls for.
        return start(PasscodeActivty.class, shadowOf(profile).getNextStartedActivity());
    }

    private static void enterPasscode(PasscodeActivty activity, String passcode) {
        type(activity, R.id.passcode_edit, passcode);
        activity.findViewById(R.id.passcode_submit).performClick();
        // Idles so the submit's result (an error, or the next fragment) is showing before the
        // caller checks.
        idle();
    }

    private static String error(Activity activity) {
        // The passcode field's error text; it fails if no error is set.
        return ((TextInputLayout) activity.findViewById(R.id.passcode_layout)).getError().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted during setup, such as loads and dialogs, before the activity is
        // returned.
        idle();
        return activity;
    }

    /** The first row of the address list, once laid out. */
    private static View row(ProfileAddressesActivity list) {
        RecyclerView recycler = list.findViewById(R.id.addressList);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0 && recycler.isShown());
        // Measuring and laying out at a fixed 1080x1920 makes the first view holder exist, so it
        // can be clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Picks the only prediction for the query in the autocomplete box. */
    private static void search(AddAddressActivity add, String query) throws InterruptedException {
        AutoCompleteTextView search = add.findViewById(R.id.address_search);
        // Robolectric filters on the thread that asks: the box's own filtering (on a worker thread) is run on one here
        search.setText(query, false);
        android.widget.Filter filter = ((Filterable) search.getAdapter()).getFilter();
        Thread filtering = new Thread(() -> filter.filter(search.getText()));
        filtering.start();
        filtering.join();
        idle();
        // The query must give exactly one prediction, which is then chosen by calling the item
        // listener at position 0.
        assertEquals(1, search.getAdapter().getCount());
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    /** Taps the item of the action sheet shown. */
    private static void pick(int item) {
        // The latest dialog must be an appcompat AlertDialog with a list; the item is clicked by
        // position.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper clock by 300 ms, running both the tasks that are due and those
        // posted with a delay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
