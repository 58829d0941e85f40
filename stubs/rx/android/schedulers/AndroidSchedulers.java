// Stand-in: RxAndroid's AndroidSchedulers (not in the build): an RxJava 1 scheduler that runs work on Android's main looper.
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static Scheduler mainThread;

    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(handler::post);
        }
        return mainThread;
    }
}
