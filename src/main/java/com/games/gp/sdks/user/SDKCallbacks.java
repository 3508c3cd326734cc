/*
 * Static relay from SDK internals to the host game. Each method forwards its event to the
 * SDKCallbackInf held in mInf. Events raised while mInf is null are dropped, not queued.
 * onGotPackListData also notifies the connect implementation, uploads the data to the archive and
 * picks a UI mode from the payload before passing the data on.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.archive.ArchiveAPI;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.ui.mail.MailCloseListener;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class SDKCallbacks {

    /**
     * Set by the host. The static field is read on every call, so replacing it takes effect
     * immediately.
     */
    public static SDKCallbackInf mInf = null;
    public static MailCloseListener mMailListener = null;

    // mail listener
    public static void OnMailCountChanged() {
        if(mInf == null) return;

        // Sends the unread-mail count that MailBiz computes at call time.
        mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
    }

    public static void giveUserReward(String rewards) {
        if(mInf == null) return;

        mInf.giveUserReward(rewards);
    }

    public static void reduceUserItems(String allPrice){
        if(mInf == null) return;

        mInf.reduceUserItems(allPrice);
    }

    public static void commonMethod(String method, String param) {
        if(mInf == null) return;

        mInf.commonMethod(method, param);
    }

    public static void onGotPackListData(String datas) {
        // The connect implementation and the archive upload receive the data whether or not mInf
        // is set.
        if(GlobalHelper.getConnectImpl() != null) {
            GlobalHelper.getConnectImpl().onGotPacksList(datas);
        }

        ArchiveAPI.uploadArchive(GlobalHelper.getmCurrentActivity(), datas);

        // Mode 1 is kept when datas is not valid JSON or has no uitype key. For example,
        // {"uitype":2} selects mode 2.
        int uiType = 1;

        try {
            JSONObject jsonObject = new JSONObject(datas);
            if (jsonObject.has("uitype")) {
                uiType = jsonObject.getInt("uitype");
            }
        } catch (Exception e) {
        } finally {
            // Because this runs in finally, UseUIMode is called even after a parse failure, and
            // always before onGotPackListData.
            Logger.d("uiType:" + uiType);
            if (mInf != null) {
                mInf.UseUIMode(uiType);
            }
        }

        if(mInf == null) return;
        mInf.onGotPackListData(datas);
    }

    public static void onGotCDKey(String cdKey) {
        if(mInf == null) return;

        mInf.onGotCDKey(cdKey);
    }

    public static void jumpPage(String path) {
        if(mInf == null) return;

        mInf.jumpPage(path);
    }

    public static void synchronizeDataToServer() {
        if(mInf == null) return;
    }
}
