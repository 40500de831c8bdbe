// Stand-in: the one-method framework interface that Fresco 0.9 loads and Android SDK 35 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
