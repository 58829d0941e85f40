/*
 * Gson uses the no-argument constructor when rebuilding it, and both fields stay null until they
 * are set.
 */
package auth;

/** A web page to show: its title and URL (Gson-serialised between screens). */
public class AuthWebViewParams {
    public String title;
    public String url;

    public AuthWebViewParams() {
    }

    public AuthWebViewParams(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
