// Stand-in: the Rx single-value result under a second name the app's code uses (a nh.i_2 with RxJava's plain method
// names); hands on to RxJava 1's Single.
package reactive;

import nh.i_2;
import rx.Single;
import rx.functions.Func1;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Observable<T> extends i_2<T> {

    private Observable(Single<T> single) {
        super(single);
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(Single.just(value));
    }

    public static <T> Observable<T> error(Throwable error) {
        return new Observable<>(Single.error(error));
    }

    public <S extends T, R> Observable<R> map(Func1<? super S, ? extends R> mapper) {
        return new Observable<>(single.map((Func1<T, R>) mapper));
    }

    public <S extends T, R> Observable<R> flatMap(Func1<? super S, ? extends i_2> mapper) {
        return new Observable<>(single.flatMap(value -> unwrap(((Func1<T, i_2<R>>) mapper).call(value))));
    }
}
