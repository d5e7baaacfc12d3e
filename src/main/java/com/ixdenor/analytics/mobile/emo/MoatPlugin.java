/*
 * Generic contract exposing two values of one type T.
 */
package com.ixdenor.analytics.mobile.emo;

interface MoatPlugin<T> {
    T getFirst();

    T getSecond();
}
