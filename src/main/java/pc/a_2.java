package pc;

import app.config.AppConfig;

/** The app's build flags under the obfuscated name the code uses; m is the debug build flag. */
public class a_2 {
    public static final boolean m = AppConfig.DEBUG_MODE;
}
