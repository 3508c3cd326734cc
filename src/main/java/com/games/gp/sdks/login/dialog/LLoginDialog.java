/*
 * Shows a full-screen, non-cancelable picker with one icon-and-label tile for each login platform
 * that LoginManager reports as enabled, with 0.2-weight spacers between the tiles. Tapping a tile
 * asks that ILogin whether it can log in. If it can, its login starts with a wrapping callback; if
 * not, a FAIL result goes through the same wrapper. The close view reports CANCEL. The wrapper
 * filters results: a failure from a real platform shows an alert and is not forwarded, so the
 * dialog stays open for another try. Other results reach the caller, and a SUCCESS also dismisses
 * the dialog.
 */
package com.games.gp.sdks.login.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.List;

public class LLoginDialog extends Dialog {

    /**
     * Wraps the caller's callback. Every result from the tiles, the close view and the platform
     * implementations passes through it.
     */
    private Action<LoginResultMsg> mCallback;

    public LLoginDialog(Context context, Action<LoginResultMsg> callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mCallback = new Action<LoginResultMsg>() {
            @Override
            public void onResult(LoginResultMsg resultMsg) {
                // A result tagged with a real platform whose status is anything but SUCCESS stops
                // here: only the alert appears, the caller hears nothing and the dialog stays up.
                // Results tagged NULL are built by this class for the cancel and cannot-log-in
                // cases, and they skip this check.
                if (resultMsg.mPlat != LoginPlat.NULL && resultMsg.status != LoginStatus.SUCCESS) {
                    Logger.i("渠道登录失败 返回不回调");
                    showLoginFaildTips(Utils.getString(GlobalHelper.getmCurrentActivity(), "gp_sdk_login_fail", "Login failed") + "," + resultMsg.message);
                    return;
                }

                if (callback != null){
                    callback.onResult(resultMsg);
                }

                // Forwarded results include NULL-tagged CANCEL and FAIL, but only SUCCESS closes
                // the dialog here. After a NULL-tagged FAIL from doLogin, the picker therefore
                // stays open.
                if (resultMsg.status == LoginStatus.SUCCESS){
                    dismiss();
                }
            }
        };

        setContentView(R.layout.gsdk_account_login_selecte);

        // The back key and outside taps are disabled, so the only ways out are the close view or a
        // successful login.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initUI();
    }

    /**
     * Posts to the current activity's UI thread so it can be called from a thread other than the
     * main one. The alert is built on that activity, not on this dialog's context.
     */
    private void showLoginFaildTips(String msg){
        GlobalHelper.getmCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle("Tips");
                builder.setMessage(msg);
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    private void initUI() {
        View close = findViewById(R.id.gsdk_login_close);
        LinearLayout linearLayout = findViewById(R.id.gsdk_login_container);

        final List<ILogin> plats = LoginManager.getLoginTypes();
        // The weight sum is one unit per tile plus 0.2 per gap, matching the weights set below.
        // For example, 3 platforms give 3 + 2 × 0.2 = 3.4. An empty list gives 0 + (−1) × 0.2 =
        // −0.2, and no children are added.
        linearLayout.setWeightSum(plats.size() + (plats.size() - 1) * 0.2f);

        for (int i = 0; i < plats.size(); i++) {
            // Because `type` is final and declared inside the loop, each click listener captures
            // its own platform.
            final ILogin type = plats.get(i);
            final LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            plp.weight = 1;

            ImageView img = new ImageView(getContext());
            // The icon is a fixed 60dp square, converted to pixels for the current screen density.
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 60), Utils.dip2px(getContext(), 60));
            img.setImageResource(type.getIconRes());
            img.setLayoutParams(ilp);

            TextView lable = new TextView(getContext());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 60), LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.topMargin = Utils.dip2px(getContext(), 5);
            lable.setLayoutParams(llp);
            lable.setGravity(Gravity.CENTER_HORIZONTAL);
            lable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            lable.setTextColor(Color.parseColor("#898888"));
            lable.setText(type.getLableRes());

            container.addView(img);
            container.addView(lable);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLogin(type);
                }
            });

            container.setLayoutParams(plp);
            linearLayout.addView(container);

            // A spacer of weight 0.2 follows every tile except the last, so n tiles get n−1 gaps.
            if (i != plats.size() - 1) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rlp.weight = 0.2f;
                relativeLayout.setLayoutParams(rlp);
                linearLayout.addView(relativeLayout); // 添加空间
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCancelLogin();
            }
        });
    }

    /**
     * The NULL-tagged cancel result passes the wrapper's filter and reaches the caller. The dialog
     * is dismissed here because the wrapper only dismisses on SUCCESS.
     */
    private void doCancelLogin() {
        LoginResultMsg msg = new LoginResultMsg(LoginPlat.NULL);
        msg.status = LoginStatus.CANCEL;
        mCallback.onResult(msg);
        dismiss();
    }

    /**
     * The platform gets the wrapper, not the caller's callback, so its results are filtered as
     * above. When canLogin is false, a NULL-tagged FAIL goes straight to the caller and the dialog
     * stays open.
     */
    private void doLogin(ILogin login) {
        if (login.canLogin(GlobalHelper.getmCurrentActivity())) {
            login.doLogin(GlobalHelper.getmCurrentActivity(), mCallback);
        } else {
            LoginResultMsg msg = new LoginResultMsg(LoginPlat.NULL);
            msg.status = LoginStatus.FAIL;
            msg.message = "不支持";
            mCallback.onResult(msg);
        }
    }

    /**
     * Returns whether the named class can be loaded. Any exception, including a class that is not
     * found, yields false.
     */
    private boolean showCustomDialog() {
        String name = "com.games.gp.sdks.login.plats.impl.CustomLogin2";
        try {
            Class.forName(name);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
