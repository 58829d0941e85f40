// Stand-in: RxJava's one-argument function under the obfuscated name the app's code uses; it is RxJava 1's Func1.
package rh;

public interface g_2<T, R> extends rx.functions.Func1<T, R> {
}
