/*
 * Signs the user in with Google Sign-In, requesting email on top of the default ID and basic
 * profile. doLogin stores the callback, registers this object for activity results and launches
 * the sign-in intent. onActivityResult then checks the request code, turns the returned account or
 * ApiException into a LoginResultMsg tagged Google, unregisters itself and passes the result on.
 * LoginManager caches one instance, so the client and the stored callback are reused across
 * attempts.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin implements ILogin, OnActivityResultListener {
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * This request code ties the sign-in activity's result back to this class; results with any
     * other code are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Each doLogin sets this and replaces the previous one; it is read when the sign-in result
     * arrives.
     */
    private Action<LoginResultMsg> mLoginCallback;

    /**
     * Runs once per cached instance, so the sign-in client stays bound to whichever activity was
     * current when LoginManager first created this object.
     */
    public GoogleLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(GlobalHelper.getmCurrentActivity(), gso);
    }

    @Override
    public String getUserId(Context context) {
        // Returns the ID of the last signed-in Google account, or the literal string "NULL" when
        // there is none.
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(context);
        if (acc != null) {
            return acc.getId();
        } else {
            return "NULL";
        }
    }

    @Override
    public void doLogin(Activity act, Action<LoginResultMsg> callback) {
        this.mLoginCallback = callback;
        // The listener is registered before the intent starts, and it is removed only when a
        // result with RC_SIGN_IN arrives.
        LEventsManager.addOnActivityResultListener(this);

        // When the client is null, no activity starts and the callback is never called.
        if (mGoogleSignInClient != null){
            act.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("GoogleLogin >> onActivityResult >> requestCode = " + requestCode +", resultCode = " + resultCode);
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            LoginResultMsg retMsg = new LoginResultMsg(LoginPlat.Google);
            try {
                // getResult throws ApiException on failure, which sends control to the catch block
                // with FAIL and the exception's message. On success, platID is the account ID.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully.
                Logger.i(account.getEmail() + ":登录成功");
                retMsg.status = LoginStatus.SUCCESS;
                retMsg.message = "";
                retMsg.platID = account.getId();
                Logger.i("UserID:" + getUserId(activity));
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Logger.i("signInResult:failed code=" + e.getStatusCode());
                retMsg.status = LoginStatus.FAIL;
                retMsg.message = e.getMessage();
            }
            // The listener is removed after both success and failure, so it does not react to
            // later results; the next doLogin registers it again.
            LEventsManager.rmOnActivityResultListener(this);

            if (mLoginCallback != null) {
                mLoginCallback.onResult(retMsg);
            }
        }
    }

    @Override
    public void logout() {
        if (mGoogleSignInClient != null) {
            // Only signs out of the Google client; no result is sent to any callback.
            mGoogleSignInClient.signOut();
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.gsdk_login_google;
    }

    @Override
    public int getLableRes() {
        return R.string.gp_sdk_login_google;
    }

    @Override
    public boolean canLogin(Context ctx) {
        return true;
    }

    @Override
    public boolean enable() {
        // canLogin and enable both return true, so the dialog shows a Google tile whenever this
        // class loads.
        return true;
    }
}
