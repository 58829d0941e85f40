/*
 * Gives the sign-in screens access to one shared AuthSession.
 */
package loading;

import session.AuthSession;

/** The sign-in screens' host that holds the session. */
public interface AuthSessionHost {
    AuthSession getAuthSession();
}
