/*
 * Lets a Kotlin one-argument function be registered as a LiveData observer. Equality and hashing
 * come from the wrapped function, so two adapters around the same function count as the same
 * observer.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.Function;

/**
 * Adapts a Kotlin function to a LiveData Observer. Each onChanged value goes straight to it.
 */
final class FunctionObserver implements Observer, kotlin.jvm.internal.FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        super();
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(Object object) {
        // Matches only an object that is both an Observer and a FunctionAdapter with an equal
        // delegate. A plain Observer never matches.
        return (object instanceof Observer &&
                object instanceof kotlin.jvm.internal.FunctionAdapter) ? kotlin.jvm.internal.Intrinsics.areEqual(getFunctionDelegate(), ((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        // Hashes the delegate so that hashing agrees with equals.
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object object) {
        function.invoke(object);
    }
}
