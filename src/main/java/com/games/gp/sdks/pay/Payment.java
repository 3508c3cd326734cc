/*
 * Public static entry points for the game, each forwarded unchanged to the package-private
 * PaymentAPI. Results arrive asynchronously as OnSuccess or OnFail messages sent to the named
 * gameObject, so callers pass the name of the receiving object instead of a callback. InitPay must
 * run first, or no backend is found.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

public class Payment {

	public static void InitPay(Activity context) {
		PaymentAPI.InitPay(context);
	}

	public static String getChargeDetailImmediate(String buyJSON) {
		return PaymentAPI.getChargeDetailImmediate(buyJSON);
	}

	public static void CheckMulMonthValidate(String chargeJSON, String gameObject) {
		PaymentAPI.CheckMulMonthValidate(chargeJSON, gameObject);
	}

	public static void GetChargesDetail(String goodsID, String gameObject) {
		PaymentAPI.GetChargesDetail(goodsID, gameObject);
	}

	public static void Buy(String buyJSON, boolean isMonth, String gameObject) { 
		PaymentAPI.Buy(buyJSON, isMonth, gameObject);
	}
	
	public static void upgradeMonthCharge(String oldChargeJSON, String newChargeJSON, String gameObject) { 
		PaymentAPI.upgradeMonthCharge(oldChargeJSON, newChargeJSON, gameObject);
	}
	
	public static void setProducts(String[] items, String[] subs) {
		PaymentAPI.setProducts(items, subs);
	}
}
