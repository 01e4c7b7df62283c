package com.fennovel.app.common;

/**
 * A pair of values, e.g. a request parameter's name and value.
 */
public class TwoValues<A, B> {
    public A first;
    public B second;

    /**
     * Either value may be null.
     */
    public TwoValues(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
