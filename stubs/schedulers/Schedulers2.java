// Stand-in: the Rx main-thread scheduler under a name the app's code uses (same as ph.a_2).
package schedulers;

import rx.Scheduler;

public final class Schedulers2 {
    public static Scheduler mainThread() {
        return ph.a_2.c();
    }
}
