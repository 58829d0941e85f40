package com.mirotra.customer.core.auth.external.hcaptcha;

import android.app.Activity;

import com.mirotra.customer.core.auth.network.dto.AccountType;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.profile.utils.ProfileValueHolder;

import java.util.Date;

import hcaptcha.CaptchaChallenge;
import navigation.AuthView;
import presenter.AuthPresenter;
import profileinfo.ProfileInfo;
import session.AuthSession;

/** The captcha before an account call the server wants it for: its token goes with the call. */
public class CaptchaDialogs {

    /** Signs in with the token; without a presenter it only has a sign-in code sent to the phone. */
    public static void showForLogin(Activity activity, AuthPresenter presenter, String phone, String password) {
        show(activity, token -> {
            if (presenter != null) {
                presenter.login(activity, phone, password, token);
            } else {
                Application.getInstance().getAuthApi().sendSmsCode(phone, token).w(response -> { }, Logger::error);
            }
        });
    }

    public static void showForPasswordRecovery(Activity activity, AuthPresenter presenter, String phone) {
        show(activity, token -> presenter.requestPasswordReset(activity, phone, token));
    }

    public static void showForRegistration(Activity activity, AuthSession session, String email, String password, String phone,
                                           String firstName, String lastName, Date birthday, AccountType accountType) {
        show(activity, token -> session.register(activity, email, password, phone, firstName, lastName, birthday, accountType, token));
    }

    /** Sends the contact field's change again with the token; once saved, the screen closes with RESULT_OK. */
    public static void show(Activity activity, ProfileValueHolder holder, ProfileInfo info) {
        show(activity, token -> holder.update(info, token).w(result -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }, error -> ErrorHandler.handleError(error, activity)));
    }

    private interface TokenListener {
        void onToken(String token);
    }

    private static void show(Activity activity, TokenListener listener) {
        CaptchaChallenge.show(activity, Application.getInstance().getSettings().getCaptchaSiteKey(), new CaptchaChallenge.Callback() {
            @Override
            public void onToken(String token) {
                if (activity instanceof AuthView) {
                    ((AuthView) activity).showProgress();
                }
                listener.onToken(token);
            }

            @Override
            public void onCancel() {
                if (activity instanceof AuthView) {
                    ((AuthView) activity).hideProgress();
                }
            }
        });
    }
}
