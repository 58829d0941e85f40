package webview;

/** The same page parameters under the name the auth and legal screens import (see auth.AuthWebViewParams). */
public class AuthWebViewParams extends auth.AuthWebViewParams {

    public AuthWebViewParams() {
    }

    public AuthWebViewParams(String title, String url) {
        super(title, url);
    }
}
