// Stand-in: an Rx subscription under the obfuscated name the app's code uses; hands on to RxJava 1's Subscription.
package nh;

import rx.Subscription;

public class l_2 implements Subscription {
    private final Subscription subscription;

    l_2(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void unsubscribe() {
        subscription.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }
}
