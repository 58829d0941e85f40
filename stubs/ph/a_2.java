// Stand-in: the Rx main-thread scheduler (AndroidSchedulers) under the obfuscated name the app's code uses:
// an RxJava 1 scheduler that runs work on Android's main looper.
package ph;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private static Scheduler mainThread;

    public static synchronized Scheduler c() {
        if (mainThread == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(handler::post);
        }
        return mainThread;
    }
}
