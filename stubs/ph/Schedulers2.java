// Stand-in: the Rx main-thread scheduler under a second name the app's code uses (same as ph.a_2).
package ph;

import rx.Scheduler;

public final class Schedulers2 {
    public static Scheduler c() {
        return a_2.c();
    }
}
