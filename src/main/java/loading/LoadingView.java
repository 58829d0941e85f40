package loading;

import session.AuthSession;

/** The sign-in screens' host that holds the session; both getters give the one session. */
public interface LoadingView {
    AuthSession getAuthSession();

    AuthSession getAuthPresenter();
}
