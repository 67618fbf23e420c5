// Stand-in for the ad SDK's reward video screen of the newer templates: the same screen as RewardVideoAdActivity.
package com.miui.zeus.mimo.sdk.ad.reward;

public class RewardVideoAdActivityNew extends RewardVideoAdActivity {
}
