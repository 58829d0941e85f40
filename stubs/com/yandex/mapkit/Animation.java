// Stand-in for Yandex MapKit's camera Animation (the SDK can't be had): its type and duration in seconds.
package com.yandex.mapkit;

public final class Animation {
    public enum Type { SMOOTH }

    public final Type type;
    public final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }
}
