// Stand-in: RxJava 1's I/O scheduler under a name the app's code uses.
package scheduling;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class Schedulers2 {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
