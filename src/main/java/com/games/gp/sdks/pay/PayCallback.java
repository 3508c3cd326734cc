/*
 * Purchase result callback: success carries the order id and the purchase, failure carries the
 * goods id and a message.
 */
package com.games.gp.sdks.pay;

public interface PayCallback<T> {
    void OnSuccess(String orderId, T purchase);

    void OnFail(String goodsId, String msg);
}
