/*
 * Two-argument result callback; for example, OrderUtils passes a success flag and an order id or
 * message.
 */
package com.games.gp.sdks.inf;

public interface Action2<A, B> {
    void onResult(A a, B b);
}
