package com.mirotra.customer.core.payment.fragments;

import androidx.lifecycle.Observer;

import ig.l_2;

import xf.c_2;

/**
 * Adapts an l_2 function to a LiveData Observer. Each onChanged value goes straight to it.
 */
final class FunctionObserver implements Observer, jg.i_2 {
    private final l_2 function;

    FunctionObserver(l_2 function) {
        super();
        this.function = function;
    }

    @Override
    public final c_2 a() {
        return function;
    }

    @Override
    public final boolean equals(Object object) {
        return (object instanceof Observer &&
                object instanceof jg.i_2) ? jg.o_2.b(a(), ((jg.i_2) object).a()) : false;
    }

    /**
     * The hash code comes only from the wrapped function.
     */
    @Override
    public final int hashCode() {
        return a().hashCode();
    }

    @Override
    public final void onChanged(Object object) {
        function.invoke(object);
    }
}
