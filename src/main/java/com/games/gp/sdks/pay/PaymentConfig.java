/*
 * Holds the product lists set through setProducts and hands them out with null and empty entries
 * removed. The getters never return null.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfig {
    protected static String[] mAllNormalProducts;
    protected static String[] mAllMonthProducts;

    public static String[] getAllNormalProducts(){
        return removeEmpty(mAllNormalProducts);
    }
    public static String[] getAllMonthProducts() {
        return removeEmpty(mAllMonthProducts);
    }
    /**
     * Builds a new array on each call: {"a", "", null, "b"} gives {"a", "b"}, and null or empty
     * input gives an empty array.
     */
    private static String[] removeEmpty(String[] data) {
        List<String> products = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (String product : data) {
                if (!TextUtils.isEmpty(product)) {
                    products.add(product);
                }
            }
            String[] temp = new String[0];
            return products.toArray(temp);
        } else {
            return new String[0];
        }
    }
}
