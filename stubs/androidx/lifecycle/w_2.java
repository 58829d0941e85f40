// Stand-in: AndroidX Lifecycle's MutableLiveData under the obfuscated name the app's code uses (its value
// setter m, safe from any thread, and getter e); hands on to the real MutableLiveData.
package androidx.lifecycle;

public class w_2<T> extends MutableLiveData<T> {

    public void m(T value) {
        postValue(value);
    }

    public T e() {
        return getValue();
    }
}
