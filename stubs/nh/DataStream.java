// Stand-in: an Rx stream (Observable) under the obfuscated name the app's code uses; hands on to RxJava 1's Observable.
package nh;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.Scheduler;
import rx.functions.Func1;

public class DataStream<T> extends e_2<T> {

    protected DataStream(Observable<T> observable) {
        super(observable);
    }

    public static <T> DataStream<T> i(Action1<Emitter<T>> source) {
        return new DataStream<>(Observable.create(source, Emitter.BackpressureMode.BUFFER));
    }

    @SuppressWarnings("unchecked")
    public <S extends T, R> DataStream<R> E(Func1<? super S, ? extends R> mapper) {
        return new DataStream<>(observable.map(value -> ((Func1<T, R>) mapper).call(value)));
    }

    @SuppressWarnings("unchecked")
    public <S extends T, R> DataStream<R> v(Func1<? super S, ? extends e_2> mapper) {
        return new DataStream<>(observable.flatMap(value -> ((Func1<T, e_2<R>>) mapper).call(value).observable));
    }

    public DataStream<T> Y(int count) {
        return new DataStream<>(observable.take(count));
    }

    public DataStream<T> a0(long timeout, TimeUnit unit) {
        return new DataStream<>(observable.timeout(timeout, unit));
    }

    public DataStream<T> I(Scheduler scheduler) {
        return new DataStream<>(observable.observeOn(scheduler));
    }

    public rx.Subscription R() {
        return observable.subscribe();
    }
}
