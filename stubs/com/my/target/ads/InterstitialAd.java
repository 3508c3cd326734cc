// Stand-in for the MyTarget ad network SDK's interstitial ad (an outside service, not part of this
// project): load() fills for a slot id > 0 and answers "no fill" (code 2) otherwise; show() of a
// loaded ad displays and dismisses it. Every callback comes through the main looper.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.models.IAdLoadingError;

public class InterstitialAd {
    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    private final int slotId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded, shown;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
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

    public void show() {
        // Load needs no request here: any positive slot id fills.
        if (!loaded || shown) {
            return;
        }
        shown = true;
        // No ad screen opens: display and dismiss are posted back to back, where the SDK dismisses
        // when the user closes the ad.
        main.post(() -> {
            if (listener != null) listener.onDisplay(this);
        });
        main.post(() -> {
            if (listener != null) listener.onDismiss(this);
        });
    }
}
