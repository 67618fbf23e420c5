package ad.support;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;

// Which ads are laid out by one of the ad SDK's templates (a template type that the SDK names), and which by the
// older fixed layouts.
public final class LayoutSizes {

    // A banner drawn by an SDK banner template (BannerAdController) rather than the fixed banner (BannerAdPresenter).
    public static boolean isNonStandardKind(String templateType) {
        return isOneOf(templateType, BannerAdTemplateType.values());
    }

    // An interstitial drawn by an SDK interstitial template.
    public static boolean isUnknownType(String templateType) {
        return isOneOf(templateType, InterstitialTemplateType.values());
    }

    // A reward video drawn by an SDK reward template.
    public static boolean isUnrecognizedFormat(String templateType) {
        return isOneOf(templateType, RewardTemplateType.values());
    }

    private static boolean isOneOf(String templateType, Enum<?>[] types) {
        for (Enum<?> type : types) {
            if (type.name().equals(templateType)) {
                return true;
            }
        }
        return false;
    }
}
