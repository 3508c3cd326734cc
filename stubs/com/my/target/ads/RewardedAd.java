// Stand-in for the MyTarget ad network SDK's rewarded ad (an outside service, not part of this
// project): load() fills for a slot id > 0 and answers "no fill" (code 2) otherwise; show() of a
// loaded ad displays it, rewards and dismisses. Every callback comes through the main looper.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.models.IAdLoadingError;

public class RewardedAd {
    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }

    private final int slotId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedAdListener listener;
    private boolean loaded, shown;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (slotId > 0) {
                loaded = true;
                if (listener != null) listener.onLoad(this);
            } else if (listener != null) {
                listener.onNoAd(NoFill.ERROR, this);
            }
        });
    }

    /**
     * No ad screen opens: display, reward and dismiss are posted back to back, where the SDK
     * rewards only once the user earns it.
     */
    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            if (listener != null) listener.onDisplay(this);
        });
        main.post(() -> {
            if (listener != null) listener.onReward(new Reward(), this);
        });
        main.post(() -> {
            if (listener != null) listener.onDismiss(this);
        });
    }
}
