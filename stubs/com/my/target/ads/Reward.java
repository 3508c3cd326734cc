// Stand-in for the MyTarget ad network SDK's reward (an outside service, not part of this
// project): passed to RewardedAdListener.onReward; the SDK reads nothing from it.
package com.my.target.ads;

public class Reward {
}
