package com.flurry.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.telemetry.ObserverCallback;
import app.telemetry.UnitTask;

/**
 * Stand-in for an obfuscated Flurry Analytics SDK internal (the base class of LocationProvider):
 * a named provider that keeps observers, notifies them and runs its tasks on its own thread.
 */
public class a2_2 {
    private final List<ObserverCallback> observers = new CopyOnWriteArrayList<>();
    private final ExecutorService executor;

    public a2_2(final String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void o(ObserverCallback observer) {
        observers.add(observer);
    }

    public void f(UnitTask task) {
        executor.execute(task);
    }

    public void m(Object event) {
        for (ObserverCallback observer : observers) {
            observer.onEvent(event);
        }
    }
}
