// Stand-in: an Rx stream (Observable) under the obfuscated name the app's code uses; hands on to RxJava 1's Observable.
// Callback parameters are typed <S extends T> so that both typed lambdas and method references fit.
package nh;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class e_2<T> {
    final Observable<T> observable;

    e_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> e_2<T> i(Action1<Emitter<T>> source) {
        return new e_2<>(Observable.create(source, Emitter.BackpressureMode.BUFFER));
    }

    @SuppressWarnings("unchecked")
    public <S extends T> rx.Subscription V(Action1<? super S> onNext, Action1<? super Throwable> onError) {
        return observable.subscribe(value -> ((Action1<T>) onNext).call(value), onError::call);
    }

    public rx.Single<T> d0() {
        return observable.toSingle();
    }
}
