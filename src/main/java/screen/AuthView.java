package screen;

/** navigation.AuthView under the name the login and password screens import. */
public interface AuthView extends navigation.AuthView {
}
