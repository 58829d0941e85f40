// Stand-in for the hCaptcha SDK (not served by any registry here): a plain dialog that asks the user to
// confirm and hands back a one-time token for the site key; no challenge is drawn or verified.
package hcaptcha;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.UUID;

public class CaptchaChallenge {
    public interface Callback {
        void onToken(String token);

        void onCancel();
    }

    public static void show(Activity activity, String siteKey, Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("I am not a robot")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onToken(siteKey + ":" + UUID.randomUUID()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }
}
