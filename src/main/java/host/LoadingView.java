package host;

/** loading.LoadingView under the name the login and password screens import. */
public interface LoadingView extends loading.LoadingView {
}
