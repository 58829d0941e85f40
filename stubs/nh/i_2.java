// Stand-in: an Rx single-value result (Single) under the obfuscated name the app's code uses; hands on to RxJava 1's
// Single. Some callback parameters are typed <S extends T> so that method references fit results of unknown type.
package nh;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

@SuppressWarnings({"unchecked", "rawtypes"})
public class i_2<T> {
    protected final Single<T> single;

    protected i_2(Single<T> single) {
        this.single = single;
    }

    protected static <T> Single<T> unwrap(i_2<T> source) {
        return source.single;
    }

    public static <T> i_2<T> n(T value) {
        return new i_2<>(Single.just(value));
    }

    public static <T> i_2<T> k(Throwable error) {
        return new i_2<>(Single.error(error));
    }

    public static <T> i_2<T> m(Callable<? extends T> callable) {
        return new i_2<>(Single.fromCallable(callable));
    }

    public static <A, B, R> i_2<R> C(i_2<A> first, i_2<B> second, Func2<? super A, ? super B, ? extends R> zipper) {
        return new i_2<>(Single.zip(first.single, second.single, zipper));
    }

    public <S extends T, R> i_2<R> o(Func1<? super S, ? extends R> mapper) {
        return new i_2<>(single.map((Func1<T, R>) mapper));
    }

    public <S extends T, R> i_2<R> l(Func1<? super S, ? extends i_2> mapper) {
        return new i_2<>(single.flatMap(value -> ((Func1<T, i_2<R>>) mapper).call(value).single));
    }

    public i_2<T> s(Func1<? super Throwable, ? extends T> fallback) {
        return new i_2<>(single.onErrorReturn((Func1<Throwable, T>) fallback));
    }

    public i_2<T> r(Func1<? super Throwable, ? extends i_2> fallback) {
        return new i_2<>(single.onErrorResumeNext(error -> ((Func1<Throwable, i_2<T>>) fallback).call(error).single));
    }

    public <S extends T> i_2<T> i(Action1<? super S> action) {
        return new i_2<>(single.doOnSuccess((Action1<T>) action));
    }

    public i_2<T> g(Action1<? super Throwable> action) {
        return new i_2<>(single.doOnError((Action1<Throwable>) action));
    }

    public i_2<T> y(long timeout, TimeUnit unit, Scheduler scheduler) {
        return new i_2<>(single.timeout(timeout, unit, scheduler));
    }

    public i_2<T> j(Action0 action) {
        return new i_2<>(single.doAfterTerminate(action));
    }

    public i_2<T> doFinally(Action0 action) {
        return j(action);
    }

    public i_2<T> f(Action0 action) {
        return new i_2<>(single.doOnUnsubscribe(action));
    }

    public i_2<T> x(Scheduler scheduler) {
        return new i_2<>(single.subscribeOn(scheduler));
    }

    public i_2<T> q(Scheduler scheduler) {
        return new i_2<>(single.observeOn(scheduler));
    }

    public i_2<T> observeOn(Scheduler scheduler) {
        return q(scheduler);
    }

    public <U, R> i_2<R> D(i_2<U> other, Func2<? super T, ? super U, ? extends R> zipper) {
        return new i_2<>(single.zipWith(other.single, zipper));
    }

    public rx.Subscription w(Action1<? super T> onSuccess, Action1<? super Throwable> onError) {
        return single.subscribe(onSuccess::call, onError::call);
    }

    public rx.Subscription subscribe(Action1<? super T> onSuccess, Action1<? super Throwable> onError) {
        return w(onSuccess, onError);
    }

    public rx.Subscription execute(Action1<? super T> onSuccess, Action1<? super Throwable> onError) {
        return w(onSuccess, onError);
    }

    public rx.Observable<T> toObservable() {
        return single.toObservable();
    }

    public rx.Subscription v(Action1<? super T> onSuccess) {
        return single.subscribe(onSuccess::call);
    }

    public T b() {
        return single.toBlocking().value();
    }
}
