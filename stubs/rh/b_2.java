// Stand-in: RxJava's one-argument callback (Consumer) under the obfuscated name the app's code uses.
package rh;

public interface b_2<T> {
    void a(T t);
}
