/*
 * Drives the sign-in screens of an AuthActivity host. Every server call goes through send. On
 * success, send records the captcha flag from the answer, saves the phone in shared preferences,
 * then runs a per-call continuation that pushes the next fragment or finishes the host. The
 * captchaRequired field is the state these calls share: each later screen is created with whatever
 * the most recent answer said. getSavedPhone reads back the phone that the last successful call
 * stored.
 */
package session;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.fragments.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.fragments.LoginFragment;
import com.mirotra.customer.core.auth.fragments.RegisterFragment;
import com.mirotra.customer.core.auth.fragments.ResetPasswordFragment;
import com.mirotra.customer.core.auth.network.AuthApi;
import com.mirotra.customer.core.auth.network.dto.AccountType;
import com.mirotra.customer.core.auth.network.dto.AuthRequest;
import com.mirotra.customer.core.auth.network.dto.AuthResponseDto;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Date;

import retrofit2.Call;
import phone.SavedPhone;

/**
 * The sign-in flow: sends the account calls and, from the
 * server's answers, shows the next screen in the host, keeps the token pair once signed in and
 * closes the host. A refused call hides the progress and shows the server's message.
 */
public class AuthSession {
    /**
     * Preference key for the last phone a call succeeded with; send writes it and getSavedPhone
     * reads it.
     */
    private static final String SAVED_PHONE = "saved_phone";

    private final AuthActivity host;
    /**
     * Starts false and is updated by every answer that carries data; each LoginFragment opened
     * afterwards receives its current value.
     */
    private boolean captchaRequired;

    public AuthSession(AuthActivity host) {
        this.host = host;
    }

    public SavedPhone getSavedPhone() {
        // When no phone is saved this returns null, not a SavedPhone.
        String phone = preferences().getString(SAVED_PHONE, null);
        return phone != null ? new SavedPhone(phone) : null;
    }

    /** With an empty password the server tells whether the phone has an account (password asked) or not (registration). */
    public void login(Activity activity, String phone, String password) {
        login(activity, phone, password, null);
    }

    public void login(Activity activity, String phone, String password, String captcha) {
        send(api().login(new AuthRequest(phone, password, captcha)), phone, response -> {
            // Outcomes are checked in order. A token means the user is signed in. Otherwise, a
            // non-empty fields list sends the answer to RegisterFragment. Anything else, including
            // null data, opens the password screen.
            if (response != null && response.token != null) {
                PosAccount.setTokens(response.token, response.refreshToken);
                host.setResult(Activity.RESULT_OK);
                host.finish();
            } else if (response != null && !CollectionUtils.isEmpty(response.fields)) {
                host.pushFragment(RegisterFragment.newInstance(response));
            } else {
                // The first LoginFragment argument is false on this path and true only after
                // register.
                host.pushFragment(LoginFragment.newInstance(false, captchaRequired));
            }
        });
    }

    /** Registration by phone alone: the server sends a sign-in code to the phone. */
    public void registerByPhone(Activity activity, String phone, String firstName, String password, boolean captchaRequired) {
        // Forwards to register with no email, last name, birthday or captcha, and with an UNKNOWN
        // account type.
        register(activity, null, password, phone, firstName, null, null, AccountType.UNKNOWN, null);
    }

    /** Registers the account, then opens the sign-in screen for it. */
    public void register(Activity activity, String email, String password, String phone, String firstName,
                         String lastName, Date birthday, AccountType accountType, String captcha) {
        // The constructor takes phone, password and captcha; the other profile fields are set on
        // the request afterwards.
        AuthRequest request = new AuthRequest(phone, password, captcha);
        request.email = email;
        request.firstName = firstName;
        request.lastName = lastName;
        request.birthday = birthday;
        request.accountType = accountType;
        // Any successful answer leads to the sign-in screen; the answer's data matters only for
        // the captcha flag that send already recorded.
        send(api().register(request), phone, response -> host.pushFragment(LoginFragment.newInstance(true, captchaRequired)));
    }

    public void openForgotPassword(boolean captchaRequired) {
        host.pushFragment(ForgetPasswordFragment.newInstance(captchaRequired));
    }

    /** Has the server send a reset code to the phone, then opens the reset screen. */
    public void requestPasswordReset(Activity activity, String phone, String captcha) {
        // The password is null, so only the phone and captcha go with the reset request.
        send(api().requestPasswordReset(new AuthRequest(phone, null, captcha)), phone,
                response -> openResetPassword(phone));
    }

    public void openResetPassword(String phone) {
        host.pushFragment(ResetPasswordFragment.newInstance(phone));
    }

    /** Sets the new password with the reset code, then opens the sign-in screen anew. */
    public void resetPassword(Activity activity, String phone, String code, String password, String captcha) {
        AuthRequest request = new AuthRequest(phone, password, captcha);
        request.code = code;
        send(api().resetPassword(request), phone, response -> {
            // popBackStack with a null name and INCLUSIVE clears the whole back stack, so back
            // cannot return to the reset screens from the new sign-in screen.
            MessageHelper.showToast(host, R.string.password_changed);
            host.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            host.pushFragment(LoginFragment.newInstance(false, captchaRequired));
        });
    }

    /** Sends the call; an answer keeps the phone and goes on with its data, a refusal is shown. */
    private void send(Call<api.ApiResponse<AuthResponseDto>> call, String phone, NetworkCall.SuccessCallback<AuthResponseDto> onSuccess) {
        NetworkCall.execute(call, body -> {
            // Null data keeps the previous captcha flag, yet the phone is still saved and
            // onSuccess receives null.
            if (body.data != null) {
                captchaRequired = body.data.captchaRequired;
            }
            preferences().edit().putString(SAVED_PHONE, phone).apply();
            onSuccess.onSuccess(body.data);
        }, error -> {
            // A failure never reaches onSuccess, so no fragment is pushed and the phone is not
            // saved.
            host.hideProgress();
            ErrorHandler.handleError(error, host);
        });
    }

    private static AuthApi api() {
        return Application.getInstance().getAuthApi();
    }

    private static SharedPreferences preferences() {
        return Application.getComponent().getPreferences();
    }
}
