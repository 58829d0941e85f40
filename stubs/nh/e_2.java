// Stand-in: an Rx stream (Observable) under the obfuscated name the app's code uses; hands on to RxJava 1's Observable.
// Callback parameters are typed <S extends T> so that both typed lambdas and method references fit.
package nh;

import rh.b_2;
import rx.Emitter;
import rx.Observable;

public class e_2<T> {
    final Observable<T> observable;

    e_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> e_2<T> i(b_2<k_2<T>> source) {
        return new e_2<>(Observable.create(emitter -> source.a(new k_2<>(emitter)), Emitter.BackpressureMode.BUFFER));
    }

    @SuppressWarnings("unchecked")
    public <S extends T> l_2 V(b_2<? super S> onNext, b_2<? super Throwable> onError) {
        return new l_2(observable.subscribe(value -> ((b_2<T>) onNext).a(value), onError::a));
    }

    public i_2<T> d0() {
        return new i_2<>(observable.toSingle());
    }
}
