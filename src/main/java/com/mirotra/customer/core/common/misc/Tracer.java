package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.helpers.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nh.i_2;

/** Times named steps: start emits the name, stop logs how long the step took. */
public class Tracer {
    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public i_2<String> start(String name) {
        started.put(name, System.currentTimeMillis());
        return i_2.n(name);
    }

    public void stop(String name) {
        Long start = started.remove(name);
        if (start != null) {
            Logger.debug("Tracer", name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
