/*
 * Measures named steps by wall-clock time: start() records the current time under the name and
 * returns the name as a Single, and stop() removes that entry and logs the elapsed milliseconds.
 */
package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.helpers.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Single;

/** Times named steps: start emits the name, stop logs how long the step took. */
public class Tracer {
    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public Single<String> start(String name) {
        // The time is taken when start() is called, not when the Single is subscribed; starting a
        // name again overwrites the first time, and ConcurrentHashMap rejects a null name.
        started.put(name, System.currentTimeMillis());
        return Single.just(name);
    }

    public void stop(String name) {
        // Removing the entry means a second stop() for the same start logs nothing; starting at
        // 1000 ms and stopping at 1250 ms logs "x took 250 ms".
        Long start = started.remove(name);
        if (start != null) {
            Logger.debug("Tracer", name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
