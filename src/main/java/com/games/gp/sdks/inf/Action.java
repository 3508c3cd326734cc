/*
 * Generic one-argument result callback used by the SDK's asynchronous calls.
 */
package com.games.gp.sdks.inf;

public interface Action<T> {
    void onResult(T t);
}
