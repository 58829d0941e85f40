// Stand-in: RxJava's no-argument action under the obfuscated name the app's code uses; it is RxJava 1's Action0.
package rh;

public interface a_2 extends rx.functions.Action0 {
}
