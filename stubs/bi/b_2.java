// Stand-in: an Rx BehaviorSubject under the obfuscated name the app's code uses; hands on to RxJava 1's BehaviorSubject.
package bi;

import nh.DataStream;
import rx.subjects.BehaviorSubject;

public class b_2<T> extends DataStream<T> {
    private final BehaviorSubject<T> subject;

    private b_2(BehaviorSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> b_2<T> h0() {
        return new b_2<>(BehaviorSubject.create());
    }

    public void g(T value) {
        subject.onNext(value);
    }

    public void e(Throwable error) {
        subject.onError(error);
    }
}
