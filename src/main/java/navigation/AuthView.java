/*
 * Interface the sign-in screens call to control one shared action button, a progress indicator,
 * and moves to other screens or a web view.
 */
package navigation;

import android.view.View;

import auth.AuthWebViewParams;

/** The sign-in screens' host: its action button, progress and navigation. */
public interface AuthView {
    void setActionButton(String text, View.OnClickListener listener);

    void setActionButtonVisible(boolean visible);

    void setActionButtonEnabled(boolean enabled);

    void showProgress();

    void hideProgress();

    void prepareForNavigation();

    void openWebView(AuthWebViewParams params);
}
