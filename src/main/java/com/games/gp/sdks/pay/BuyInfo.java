/*
 * Holds one charge request: ids, name, price text, index, monthly flag and an extra payload.
 */
package com.games.gp.sdks.pay;

/**
 * One charge as the game describes it (filled by PaymentAPI.parse).
 */
public class BuyInfo {
    public String payType;
    public String chargeId;
    public String chargeName;
    public String chargePrice;
    public int chargeIndex;
    public boolean isMonth;
    public String ext;

    public BuyInfo() {
    }
}
