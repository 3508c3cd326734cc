/*
 * Implements IUser as a process-wide singleton that mostly forwards calls. Guest sign-in goes to
 * UserBiz and UserAPI, and mail calls go to MailBiz. Rank, notice, CD-key and hot-resource
 * requests go to PlaneBiz, and URL getters to CommonUrls. doInit stores the SDK's callback in the
 * shared SDKCallbacks.mInf; it is the only method here that keeps state.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.user.common.UserAPI;
import com.games.gp.sdks.user.common.UserBiz;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * The SDK's IUser: the local guest account and the server content of the common user module.
 */
public class UserManager implements IUser {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Static and independent of the instance; both forward to UserAPI.
     */
    public static String getUid() {
        return UserAPI.getUid();
    }

    public static void clearLoginRecord() {
        UserAPI.clearLastLoginRecord();
    }

    @Override
    public void doInit(SDKCallbackInf callback) {
        // Replaces any earlier callback, so the last doInit wins.
        SDKCallbacks.mInf = callback;
    }

    @Override
    public void getAllParam() {
        // Requests the parameter configuration with no callback, so its result is not reported
        // back through this method.
        ParamUtils.requestParamConfig(null);
    }

    @Override
    public boolean userLogin() {
        // Builds a new UserBiz on the current activity on every call and waits for fastLogin; true
        // means an account came back, false covers every failure.
        return new UserBiz(GlobalHelper.getmCurrentActivity()).fastLogin() != null;
    }

    @Override
    public boolean forceLogin() {
        // The guest sign-in does not block the game.
        return false;
    }

    @Override
    public String getCDKey(String code, boolean notify) {
        // The server reply is returned unchanged; with notify it is also passed to
        // SDKCallbacks.onGotCDKey before returning.
        String reply = PlaneBiz.getInstance().getCDKey(code);
        if (notify) {
            SDKCallbacks.onGotCDKey(reply);
        }
        return reply;
    }

    @Override
    public void getAdPage() {
        // Only writes a log line; nothing is shown.
        Logger.i("getAdPage: no ad page in this build");
    }

    @Override
    public boolean getActivityPage() {
        // Always false: no activity page is opened.
        return false;
    }

    @Override
    public String uploadRankScore(int score) {
        // The rank calls return PlaneBiz's reply unchanged.
        return PlaneBiz.getInstance().uploadRankScore(score);
    }

    @Override
    public String getRanksData() {
        return PlaneBiz.getInstance().getRanksData();
    }

    @Override
    public String uploadUserRankData() {
        return PlaneBiz.getInstance().uploadUserRankData();
    }

    @Override
    public void showMailDialog(Action<Boolean> callback) {
        // Returns at once; MailBiz fetches the list on the thread pool and shows the dialog later,
        // and callback learns whether any mail was taken out.
        MailBiz.getInstance().showMailDialog(callback);
    }

    @Override
    public int getNeverReadMailNum() {
        // Counts the mails cached since the last fetch, with no network call; 0 until getMailList
        // or the mail dialog has fetched.
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    @Override
    public String getMailList() {
        // Besides returning the raw reply, refreshes the cached box that the unread count is taken
        // from.
        return MailBiz.getInstance().getMailList();
    }

    @Override
    public String delMail(String ids) {
        // ids is comma-separated; the cached box drops them only when the server answers status 1.
        return MailBiz.getInstance().delMail(ids);
    }

    @Override
    public String getNotice(String type) {
        return PlaneBiz.getInstance().getNotice(type);
    }

    @Override
    public String getHotResConfig(String resVersion) {
        return PlaneBiz.getInstance().getHotResConfig(resVersion);
    }

    @Override
    public String getAdUrl() {
        return CommonUrls.getAdUrl();
    }

    @Override
    public String getPayCheckUrl() {
        return CommonUrls.getPayCheckUrl();
    }

    @Override
    public String getCheckMonthStatsUrl() {
        return CommonUrls.getCheckMonthStatsUrl();
    }
}
