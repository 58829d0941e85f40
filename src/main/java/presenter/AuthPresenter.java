package presenter;

import com.mirotra.customer.core.auth.activities.AuthActivity;

/** session.AuthSession under the name the login and password screens use; the host creates this one. */
public class AuthPresenter extends session.AuthSession {
    public AuthPresenter(AuthActivity host) {
        super(host);
    }
}
