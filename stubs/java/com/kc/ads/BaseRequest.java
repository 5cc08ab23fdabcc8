// Stand-in for the kc.ads ad-mediation SDK part: a request about one ad.
package com.kc.ads;

public abstract class BaseRequest<T> {
    public final T item;

    public BaseRequest(T item) {
        this.item = item;
    }
}
