// Stand-in: the emitter of an Rx stream under the obfuscated name the app's code uses; hands on to RxJava 1's Emitter.
package nh;

import rx.Emitter;

public class k_2<T> {
    private final Emitter<T> emitter;

    k_2(Emitter<T> emitter) {
        this.emitter = emitter;
    }

    public void g(T value) {
        emitter.onNext(value);
    }

    public void b() {
        emitter.onCompleted();
    }

    public void e(Throwable error) {
        emitter.onError(error);
    }
}
