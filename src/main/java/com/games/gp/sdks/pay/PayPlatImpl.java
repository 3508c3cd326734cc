/*
 * Supplies the payment backend; every call builds a new RustorePay instance.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.pay.rustore.RustorePay;

class PayPlatImpl implements IPayPlat {
    @Override
    public PayBase getImpl() {
        return new RustorePay();
    }
}
