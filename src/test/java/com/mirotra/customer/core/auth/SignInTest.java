/*
 * Walks sign-in, registration, password reset, SMS sign-in and sign-out through the real screens,
 * opened from MainActivity against the Backend, then checks both what the screens show and the
 * accounts, codes, tokens and requests the Backend recorded. Each test first prepares state,
 * through account() for an existing user or setting() for a feature switch. It then drives
 * AuthActivity with type() and submit() and waits for the fragment it moves to. Screens.await runs
 * the main looper between checks, so network answers and fragment changes land before the
 * assertions.
 */
package com.mirotra.customer.core.auth;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.fragments.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.fragments.LoginFragment;
import com.mirotra.customer.core.auth.fragments.RegisterFragment;
import com.mirotra.customer.core.auth.fragments.ResetPasswordFragment;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import backend.Backend;

/** Sign-in and registration as a user goes through them, from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The E.164 form of the national number typed in several tests, and the form in which the
     * Backend stores the login.
     */
    private static final String PHONE = "+12025550123";

    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void registersANewAccountWithTheFieldsTheServerAsksFor() {
        AuthActivity auth = openSignIn();
        // A national number without a country code, which the app turns into PHONE before it
        // reaches the server, as the assertion below checks.
        type(auth, R.id.phone_input, "202 555 0123");
        submit(auth);
        // An unknown phone leads to the registration screen, while a known one, as in
        // toPasswordScreen, leads to LoginFragment.
        await(() -> auth.getFragment() instanceof RegisterFragment);

        type(auth, R.id.first_name_input, "Ann");
        type(auth, R.id.email_input, "ann@example.com");
        type(auth, R.id.password_input, "secret1");
        submit(auth);
        await(() -> auth.getFragment() instanceof LoginFragment);

        Backend.Account account = server.backend.state.accounts.values().iterator().next();
        assertEquals(PHONE, account.login);
        assertEquals("Ann", account.profile.get("firstName").getAsString());
        assertTrue(account.checkPassword("secret1"));
        // The Backend keeps no plain copy of the password, yet checkPassword still accepts it.
        assertFalse(account.password.contains("secret1"));
        // the sign-in screen comes with the phone filled in
        assertEquals(PHONE, text(auth, R.id.home_phone_edit).replaceAll("[^+\\d]", ""));
    }

    @Test
    public void registersWhereTheServerSentNoFieldList() {
        AuthActivity auth = openSignIn();
        // RegisterFragment is pushed by hand with a null argument, the case where the server sent
        // no field list, so registration must still work from the inputs alone.
        auth.pushFragment(RegisterFragment.newInstance(null));
        await(() -> auth.getFragment() instanceof RegisterFragment);
        type(auth, R.id.phone_input, "202 555 0123");
        type(auth, R.id.first_name_input, "Ann");
        type(auth, R.id.password_input, "secret1");
        submit(auth);
        await(() -> auth.getFragment() instanceof LoginFragment);
        assertTrue(server.backend.state.accounts.values().iterator().next().checkPassword("secret1"));
    }

    @Test
    public void signsInWithThePasswordAndClosesBackToTheMainScreen() {
        Backend.Account account = account();
        AuthActivity auth = toPasswordScreen();
        type(auth, R.id.password_edit, "secret1");
        submit(auth);
        // isFinishing turns true once the activity closes itself after a successful sign-in,
        // leaving RESULT_OK for the main screen.
        await(auth::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(PosAccount.isLoggedIn());
        // The token the app now holds is one the Backend maps back to this account.
        assertEquals(account, server.backend.state.accountByToken(PosAccount.getToken()));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        account();
        AuthActivity auth = toPasswordScreen();
        type(auth, R.id.password_edit, "wrong12");
        submit(auth);

        // The dialog shows the server's message, and the screen must leave its loading state and
        // accept another try.
        assertEquals("Wrong phone or password", dialogMessage());
        assertFalse(PosAccount.isLoggedIn());
        assertFalse(auth.isFinishing());
        assertEquals(View.GONE, auth.findViewById(R.id.loading_ui).getVisibility());
        assertTrue(auth.findViewById(R.id.auth_actionButton).isEnabled());
    }

    @Test
    public void resetsAForgottenPasswordWithTheCodeSentAndSignsInWithTheNewOne() {
        Backend.Account account = account();
        AuthActivity auth = toPasswordScreen();
        auth.findViewById(R.id.forgetPassword_text).performClick();
        await(() -> auth.getFragment() instanceof ForgetPasswordFragment);
        submit(auth);
        await(() -> auth.getFragment() instanceof ResetPasswordFragment);
        // Asking for a reset sends a code to the phone, which the Backend keeps under the login.
        String code = account.codes.get(PHONE);

        // a wrong code is refused and the password stays
        type(auth, R.id.code_edit, code + "9");
        type(auth, R.id.password_edit, "newpass1");
        type(auth, R.id.confirm_password_edit, "newpass1");
        submit(auth);
        assertEquals("Wrong code", dialogMessage());
        assertTrue(account.checkPassword("secret1"));

        type(auth, R.id.code_edit, code);
        // The password fields keep the values typed before, so only the code is replaced for this
        // second try.
        submit(auth);
        await(() -> auth.getFragment() instanceof LoginFragment);
        assertTrue(account.checkPassword("newpass1"));
        assertFalse(account.checkPassword("secret1"));

        type(auth, R.id.password_edit, "newpass1");
        submit(auth);
        await(auth::isFinishing);
        assertTrue(PosAccount.isLoggedIn());
    }

    @Test
    public void signsOutAtTheServerAndForgetsTheTokens() {
        server.signIn(PHONE);
        String token = PosAccount.getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.logout();
        await(() -> !PosAccount.isLoggedIn());

        // Sign-out must reach the server, which drops the access token, and the app also forgets
        // its refresh token.
        assertFalse(server.backend.state.tokens.containsKey(token));
        assertNull(PosAccount.getRefreshToken());
    }

    @Test
    public void signsInWithTheCodeSentBySmsWhereSmsSignInIsOn() {
        setting("sms_login_enabled");
        Backend.Account account = account();
        AuthActivity auth = toPasswordScreen();
        // the code is asked for as the screen opens
        await(() -> account.codes.containsKey(PHONE));
        type(auth, R.id.password_edit, account.codes.get(PHONE));
        submit(auth);
        await(auth::isFinishing);

        assertTrue(PosAccount.isLoggedIn());
        // The code is used up by the sign-in and removed from the account.
        assertTrue(account.codes.isEmpty());
    }

    @Test
    public void aNationalNumberIsSentInE164ForTheCountryPicked() {
        setting("country_picker_enabled");
        AuthActivity auth = openSignIn();
        auth.findViewById(R.id.country_code_picker).performClick();
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int position = 0;
        // Scans the picker's list for the country with code GB; if it is missing, the scan runs
        // past the end and fails.
        while (!((Country) list.getItemAtPosition(position)).cca2.equals("GB")) {
            position++;
        }
        list.performItemClick(null, position, position);
        type(auth, R.id.phone_input, "020 7946 0018");
        submit(auth);
        await(() -> auth.getFragment() instanceof RegisterFragment);

        String body = new String(server.backend.requests.get(server.backend.requests.size() - 1).body, StandardCharsets.UTF_8);
        // The last request the Backend recorded carries the login: the national 020 7946 0018
        // drops its leading 0 and gains +44, giving +442079460018.
        assertEquals("+442079460018", JsonParser.parseString(body).getAsJsonObject().get("login").getAsString());
        // The picker's label then shows the chosen country with its calling code.
        assertEquals("\uD83C\uDDEC\uD83C\uDDE7 +44", text(auth, R.id.country_code_picker));
    }

    @Test
    public void theBirthdayPickerOpensOnTheMonth() {
        AuthActivity auth = openSignIn();
        type(auth, R.id.phone_input, "202 555 0123");
        submit(auth);
        await(() -> auth.getFragment() instanceof RegisterFragment);

        auth.findViewById(R.id.birthday_input).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker must open on the current month as counted in UTC.
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH), picker.getDatePicker().getMonth());
    }

    @Test
    public void validatorsGiveTheMessageToShow() {
        // Examples of each rule follow. Blank input, letters, too few digits (four) and too many
        // (sixteen after the plus) are refused, while spaces, brackets and dashes around a valid
        // number are accepted. A password needs six characters, and an e-mail whose domain has no
        // dot is refused.
        assertEquals("Cannot be empty", EmailValidator.validatePhone(" "));
        assertEquals("Phone number is not valid", EmailValidator.validatePhone("202-555-01ab"));
        assertEquals("Phone number is not valid", EmailValidator.validatePhone("1234"));
        assertEquals("Phone number is not valid", EmailValidator.validatePhone("+1234567890123456"));
        assertNull(EmailValidator.validatePhone("+1 (202) 555-0123"));
        assertEquals("At least 6 characters", EmailValidator.validatePassword("12345"));
        assertNull(EmailValidator.validatePassword("123456"));
        assertEquals("E-mail is not valid", EmailValidator.validateEmail("ann@example"));
        assertNull(EmailValidator.validateEmail("ann@example.com"));
    }

    private Backend.Account account() {
        Backend.Account account = server.backend.state.addAccount(PHONE);
        account.setPassword("secret1");
        return account;
    }

    /** From the main screen's sign-in: the phone entered, the password asked for. */
    private AuthActivity toPasswordScreen() {
        AuthActivity auth = openSignIn();
        type(auth, R.id.phone_input, PHONE);
        submit(auth);
        await(() -> auth.getFragment() instanceof LoginFragment);
        return auth;
    }

    /**
     * Opens sign-in the way the main screen does: the intent GalleryHelper started is taken from
     * the shadow and used to build AuthActivity. The looper is then run so that its first screen
     * is in place.
     */
    private static AuthActivity openSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryHelper.openSignIn(main);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return auth;
    }

    private static void setting(String key) {
        // Settings are written with commit, which writes synchronously, so they are stored before
        // the screens read them.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean(key, true).commit();
    }

    /**
     * Sets the whole text at once rather than typing it key by key.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void submit(Activity activity) {
        activity.findViewById(R.id.auth_actionButton).performClick();
    }

    private static String dialogMessage() {
        // Waits for a showing AlertDialog. Because the dialog is dismissed after being read, a
        // later call waits for a new dialog instead of rereading the old one.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }
}
