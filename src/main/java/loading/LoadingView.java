package loading;

import presenter.AuthPresenter;
import session.AuthSession;

/** The sign-in screens' host that holds the session; both getters give the one session. */
public interface LoadingView {
    AuthSession getAuthSession();

    AuthPresenter getAuthPresenter();
}
