/*
 * Bridges the game's JSON requests to the payment backend and reports outcomes back through Unity
 * messages. InitPay registers one backend under the keys gp, samsung and rustore. Every other call
 * parses its JSON into BuyInfo, looks up the backend by the item's type, and replies with OnFail
 * or an empty result when none is registered. A purchase runs through startSession, an optional
 * server order, the backend purchase, a server-side check on a pool thread, consumption and
 * analytics, writing each stage into PayLogManager.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.adjust.AdJustHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentAPI {
	/**
	 * Also asked for getPlatForm when orders and checks are requested; each getImpl call returns a
	 * fresh backend object.
	 */
	private static final PayPlatImpl mImpl = new PayPlatImpl();

	
	public static String getChargeDetailImmediate(String chargeId){
		//返回空代表无此商品
		PayBase<Object> logic = getPayLogic("gp");
    	if(logic == null)return "";
		// Passes index -1 because only the product code is known here, and always uses the gp
		// slot, which InitPay fills.
		JSONObject ret = logic.getChargeDetailImmediate(-1, chargeId);
    	if(ret == null){
    		return "";
    	}
    	return ret.toString();
	}
	
	/**
	 * Filled only by InitPay; until then every lookup returns null, and callers report failure.
	 */
	private static final HashMap<String, PayBase<Object>> payLogics = new HashMap<>();
	private static PayBase<Object> getPayLogic(String type){
		if(payLogics.containsKey(type)){
			return payLogics.get(type);
		}else
			return null;
	}
	
	public static void InitPay(Activity context) {
		try{
        	PayBase impl = mImpl.getImpl();
			if(impl == null){
				return;
			}
			impl.InitPay(context);
			// One instance serves all three type keys, so an item whose type is samsung or rustore
			// reaches the same backend.
			payLogics.put("gp", impl);
			payLogics.put("samsung", impl);
			payLogics.put("rustore", impl);
		}catch (Throwable e){e.printStackTrace();}

		// Only logs when googlePayId is missing from the config; initialisation still goes ahead.
		if(TextUtils.isEmpty(DataCenter.GetStringFromConfig("googlePayId", ""))){
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
		}
	}
	
	public static void CheckMonthValidate(String chargeJSON, final String gameObject) {
		List<BuyInfo> buys = new ArrayList<>();
		BuyInfo buy = parse(chargeJSON);
		if(buy != null){
			buy.isMonth = true;
			buys.add(buy);
		}
		CheckMonthsValidate(buys,gameObject);
	}
	
	public static void CheckMulMonthValidate(String chargeJSON, final String gameObject) {
		List<BuyInfo> buys = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(chargeJSON);
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				BuyInfo buy = parse(object.toString());
				if(buy != null){
					buy.isMonth = true;
					buys.add(buy);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckMonthsValidate(buys,gameObject);
	}
	
	/**
	 * Missing fields take defaults: type gp, price "0", cId -1. Only the payload field of the
	 * nested ext JSON string is kept, and a malformed ext leaves ext unset but still returns the
	 * item. Returns null only when the outer JSON cannot be parsed.
	 */
	private static BuyInfo parse(String json){
		JSONObject jsonObject;
		BuyInfo buy = null;
		try {
			jsonObject = new JSONObject(json);
			buy = new BuyInfo();
	        buy.payType = jsonObject.optString("type","gp");
	        buy.chargeId = jsonObject.optString("code", "");
	        buy.chargeName = jsonObject.optString("name","");
	        buy.chargePrice = jsonObject.optString("price","0");
	        buy.chargeIndex = jsonObject.optInt("cId",-1);
			buy.isMonth = jsonObject.optInt("month",0) == 1;
			String ext = jsonObject.optString("ext","");
			if(TextUtils.isEmpty(ext)){return buy;}
			try {
				JSONObject jsonExt = new JSONObject(ext);
				buy.ext = jsonExt.optString("payload","");
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buy;
	}

	/**
	 * An empty list or an unknown type ends at once with OnFail. The first item's type picks the
	 * backend for the whole list.
	 */
	private static void CheckMonthsValidate(final List<BuyInfo> buys, final String gameObject) {
		Logger.e("CheckMonthValidate");
		final Action<String> action = new Action<String>() {
			@Override
			public void onResult(String result) {
				Logger.d("CheckMonthValidate onResult " + result);
				if(TextUtils.isEmpty(result)){
					UnityHelper.UnitySendMessage(gameObject, "OnFail", "");
				}else{
					UnityHelper.UnitySendMessage(gameObject, "OnSuccess", result);
				}
			}
		};

		if(buys == null || buys.size() == 0){
			action.onResult("");
			return;
		}
		PayBase<Object> logic = getPayLogic(buys.get(0).payType);
		if(logic == null){
			action.onResult("");
			return;
		}
		// With forced orders the server decides instead: only the first item's product is checked,
		// and on success its cId is sent as the OnSuccess text.
		if(DataCenter.forceOrder()){
			try {
				JSONObject extra = new JSONObject();
				Logger.d("product_id" + buys.get(0).chargeId);
				extra.put("product_id", buys.get(0).chargeId);
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							PayChecker.doCheckMonthStats(extra, new Action2<Boolean, String>() {
								@Override
								public void onResult(Boolean aBoolean, String s) {
									if(aBoolean){
										action.onResult(buys.get(0).chargeIndex + "");
									}else{
										action.onResult("");
									}
								}
							});
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				action.onResult("");
			}
			return;
		}
        logic.CheckMulMonthValidate(buys,action);
	}

	public static void GetChargesDetail(String chargeJSON, final String gameObject) {
		List<BuyInfo> buys = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(chargeJSON);
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				BuyInfo buy = parse(object.toString());
				if(buy != null){
					buys.add(buy);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always replies with OnSuccess, using an empty string when no items parse, no backend
		// exists or the backend passes null.
		final Action<String> action = new Action<String>() {
			@Override
			public void onResult(String s) {
				if(s == null) {
					s = "";
				}
				Logger.d("GetChargesDetail onresult " + s);
				UnityHelper.UnitySendMessage(gameObject, "OnSuccess", s);
			}
		};
		if(buys.size() == 0){
			action.onResult(null);
			return;
		}
		PayBase<Object> logic = getPayLogic(buys.get(0).payType);
		if(logic == null){
			action.onResult("");
			return;
		}
		logic.doGetChargesDetail(buys, action);
	}

	public static void Buy(String chargeJSON, String gameObject) {
		Buy(chargeJSON, false, gameObject);
	}

	/**
	 * Steps: parse the item, start the log session, optionally request a server order on a pool
	 * thread, then hand over to the backend, whose callback drives verification.
	 */
	public static void Buy(String chargeJSON, boolean isMonth, final String gameObject) {
		final BuyInfo data = parse(chargeJSON);
		data.isMonth = isMonth;
		final OrderSessionInfo session = new OrderSessionInfo();
		// The payload taken from ext is echoed to the server check as lt_developerPayload.
		session.developerPayload = data.ext;
		session.uid = GlobalHelper.getGameUser().getUserId();
		final PayBase pay = getPayLogic(data.payType);
		if(pay == null){
			UnityHelper.UnitySendMessage(gameObject, "OnFail", "not impl");
			return;
		}

		// Single reporter for both outcomes. A non-empty orderId means success, and the game
		// receives the charge code; otherwise the game receives JSON with goodsId and msg, and the
		// log session is closed here.
		final Action2<String,String> wrapper = new Action2<String, String>() {
			@Override
			public void onResult(String orderId, String errorMsg) {
				if(!TextUtils.isEmpty(orderId)){
					Logger.d("Buy OnSuccess productId=["+data.chargeId+"], orderId=[" + orderId + "]");
					PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, orderId);
					FirebaseEventsHelper.SendEvent("Payment","sucess");
					UnityHelper.UnitySendMessage(gameObject, "OnSuccess", data.chargeId);
					AppLog.reportSDKEvents("_paySuccess", data.chargeId);
				}else{
					Logger.d("Buy OnFail " + data.chargeId + "__" + errorMsg);
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("goodsId", data.chargeId);
						jobj.put("msg", errorMsg);
					} catch (Exception e) {}

					PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS,errorMsg);
					PayLogManager.addError(errorMsg);
					PayLogManager.endSession();

					FirebaseEventsHelper.SendEvent("Payment","fail");
					UnityHelper.UnitySendMessage(gameObject, "OnFail", jobj.toString());
					AppLog.reportSDKEvents("_payFail", data.chargeId);
				}
			}
		};
		PayCallback<Object> payCallback = new PayCallback<Object>() {
			@Override
			public void OnSuccess(String s , Object o) {
				// Read once per purchase, so the consume decision and the later endSession
				// decision use the same setting.
				final boolean forcePayCheck = DataCenter.forcePayCheck();
				//渠道为9999999且结果为"1"时跳过验证，直接返回成功
				if("1".equals(s) && "9999999".equals(Utils.getChannelId(GlobalHelper.getmCurrentActivity()))){
					wrapper.onResult(s,"");
					return;
				}
				PayLogManager.startCheck();
				FirebaseEventsHelper.SendEvent("Payment","check");
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						// Runs off the caller's thread. The backend's check data plus the order
						// fields form the body sent to PayChecker; null check data becomes an
						// empty object.
						JSONObject payCheckDatas = pay.getPayCheckDatas(data.chargeId,o);
                        final JSONObject ext = payCheckDatas == null ? new JSONObject() : payCheckDatas;
						try {
							ext.put("lt_order_id", session.orderId);
							ext.put("product_id", data.chargeId);
							if(!TextUtils.isEmpty(session.developerPayload))
								ext.put("lt_developerPayload", session.developerPayload);
							// month_status and is_monthly carry the same "1"/"0" flag.
							ext.put("month_status", data.isMonth?"1":"0");
							ext.put("is_monthly", data.isMonth ? "1" : "0");
							Logger.i("ext == " + ext);
						} catch (Exception e) {
							e.printStackTrace();
						}
                        PayChecker.doCheck(ext, mImpl.getImpl().getPlatForm(), new Action2<Boolean, String>() {
                            @Override
                            public void onResult(Boolean aBoolean, String msg) {
								PayLogManager.endCheck(aBoolean,msg);
								// With forcePayCheck off, the purchase is consumed whatever the
								// check says. With it on, only a passed check leads to
								// consumption, and a failed one reports OnFail with the server
								// message.
								if(forcePayCheck ? aBoolean : true){
									pay.Consume(o, new Action<Boolean>() {
										@Override
										public void onResult(Boolean b) {
											// A failed consumption reports OnFail with the check's
											// message.
											if(b){
												wrapper.onResult(s,"");
											}else{
												wrapper.onResult("",msg);
											}
										}
									});
								}else{
									wrapper.onResult("",msg);
								}

								if(aBoolean){
									FirebaseEventsHelper.SendEvent("Payment", "check_success");
									// Analytics use the verified order id and amount from the
									// check data when present. For example, with no
									// currency_amount and a chargePrice of "4.99", the event logs
									// 4.99 USD.
									String orderId = ext.optString("platOid",s);
									String currency = ext.optString("currency_symbol","");
									double price = ext.optDouble("currency_amount",0);
									if(TextUtils.isEmpty(currency)||price == 0.0){
										price = Float.parseFloat(data.chargePrice);
										currency = "USD";
									}
									if(data.isMonth){
										FacebookHelper.logSubscribeEvent(orderId, currency, price);
									}else {
										FacebookHelper.logPurchaseEvent(currency,(float)price);
										try{
											// The lookup throws when the Adjust helper class is
											// not packaged, and the empty catch then skips the
											// event.
											Class.forName("com.games.gp.sdks.adjust.AdJustHelper");
											AdJustHelper.sendPayEvent(price, currency);
										} catch(Exception e){}
									}
								}else{
									FirebaseEventsHelper.SendEvent("Payment", "check_fail");
								}
								JSONObject payJson = null;
								try {
									// Copied so that result and server_msg go into the report
									// without changing ext.
									payJson = new JSONObject(ext.toString());
									payJson.put("result",aBoolean);
									if(!TextUtils.isEmpty(msg))
										payJson.put("server_msg",msg);
								} catch (Exception e) {}
								AppLog.reportSDKEvents("_PayCheck",payJson==null?"-":payJson.toString());
								// a failed forced check already ended the session in the wrapper
								if(forcePayCheck ? aBoolean : true)
									PayLogManager.endSession();
                            }
                        });
					}
				});

			}
			@Override
			public void OnFail(String s, String errorMsg) {
                wrapper.onResult("",errorMsg);
			}
		};
		PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeName, data.chargePrice, data.payType);
		FirebaseEventsHelper.SendEvent("Payment","start");
		
		boolean forceOrder = DataCenter.forceOrder();
		Logger.i("forceOrder == " + forceOrder);
		// The purchase starts only after the server returns an order id, which becomes
		// session.orderId and later lt_order_id. A failed request ends through OnFail with "order
		// fail".
		if(forceOrder){
			ThreadPool.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					OrderUtils.requestOrder(data, mImpl.getImpl().getPlatForm(), new Action2<Boolean, String>() {
						@Override
						public void onResult(Boolean aBoolean, String s) {
							if(aBoolean) {
								session.orderId = s;
								pay.Buy(isMonth, data, session, payCallback);
							} else
								payCallback.OnFail("","order fail");
						}
					});
				}
			});
		} else
			pay.Buy(isMonth, data, session, payCallback);

	}

	/**
	 * Both arguments are item JSON, not bare ids, and the destination item's type picks the
	 * backend. The outcome goes straight to Unity, with no payment logging or verification.
	 */
	public static void upgradeMonthCharge(String orgProductId, String destProductId, final String gameObject) {
		final BuyInfo org = parse(orgProductId);
		org.isMonth = true;
		final BuyInfo dest = parse(destProductId);
		dest.isMonth = true;
		PayCallback<Object> callback = new PayCallback<Object>() {
			@Override
			public void OnSuccess(String goodsId ,Object e) {
				Logger.d("UpGrade OnSuccess " + dest.chargeId);
				UnityHelper.UnitySendMessage(gameObject, "OnSuccess", dest.chargeId);
			}
			@Override
			public void OnFail(String goodsId, String errorMsg) {
				Logger.d("UpGrade OnFail " + goodsId + "__" + errorMsg);
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("goodsId", goodsId);
					jobj.put("msg", errorMsg);
				} catch (Exception e) {}
				UnityHelper.UnitySendMessage(gameObject, "OnFail", jobj.toString());
			}
		};
		PayBase<Object> logic = getPayLogic(dest.payType);
		if(logic == null){
			callback.OnFail("","not impl");
			return;
		}
		logic.upgradeMonthCharge(org, dest, callback);
	}

	/**
	 * Stored as given, empty entries included; the PaymentConfig getters filter them on read.
	 */
	public static void setProducts(String[] mAllNormalProducts, String[] mAllMonthProducts){
		PaymentConfig.mAllNormalProducts = mAllNormalProducts;
		PaymentConfig.mAllMonthProducts = mAllMonthProducts;
		Logger.i("mAllNormalProducts setProducts "+(PaymentConfig.mAllNormalProducts == null));
		Logger.i("mAllMonthProducts setProducts "+(PaymentConfig.mAllMonthProducts == null));
		if(PaymentConfig.mAllNormalProducts != null)Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
		if(PaymentConfig.mAllMonthProducts != null)Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
	}
}
