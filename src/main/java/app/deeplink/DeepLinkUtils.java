/*
 * Chooses which installed app should handle an implicit intent and pins the intent to that app's
 * package. setPackageFromIntent calls findBestMatch, which queries the matching activities and
 * ranks them. It uses matchesDataAuthority to prefer a filter whose host equals the host of the
 * intent's data.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeepLinkUtils {
    /**
     * 为 intent 指定最匹配的 activity 所在的包名。
     *
     * @param targetIntent 需要指定 package 的 intent
     * @param context      上下文
     */
    public static void setPackageFromIntent(Intent targetIntent, Context context) {
        // Intents without a scheme are left as they are, and so is any intent that no activity
        // matches.
        if (targetIntent == null || targetIntent.getScheme() == null) {
            return;
        }

        ResolveInfo bestMatch = findBestMatch(targetIntent, context);
        if (bestMatch == null) {
            return;
        }
        targetIntent.setPackage(bestMatch.activityInfo.packageName);

    }

    /*
     * 返回能处理该 intent 的最佳匹配 activity，没有则返回 null。
     */
    public static ResolveInfo findBestMatch(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which matchesDataAuthority reads.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (null == infos) {
            return null;
        } else if (infos.size() == 1) {
            return infos.get(0);
        } else if (infos.size() > 1) {
            // With several candidates the list is sorted by display label, and the choice goes in
            // this order: the package caught in dataDefaultInfo, then the first sorted entry whose
            // filter host equals the data host, then goodDefaultInfo, else the first sorted entry.
            // If either named package appears more than once, its last occurrence wins.
            Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
            ResolveInfo dataDefaultInfo = null;
            ResolveInfo goodDefaultInfo = null;
            for (ResolveInfo info : infos) {
                if (TextUtils.equals(info.activityInfo.packageName, XorCipher.decodeXor(new byte[]{}, 0x66))) {
                    goodDefaultInfo = info;
                } else if (TextUtils.equals(info.activityInfo.packageName, StringDecryptor.decrypt2(new byte[]{}, 0xF9))) {
                    dataDefaultInfo = info;
                }
            }
            if (dataDefaultInfo != null) {
                return dataDefaultInfo;
            }
            // 查找 host 匹配的 activity
            ResolveInfo authorityMatchInfo = null;
            for (ResolveInfo info : infos) {
                if (matchesDataAuthority(intent, info)) {
                    authorityMatchInfo = info;
                    break;
                }
            }
            if (authorityMatchInfo != null) {
                return authorityMatchInfo;
            }
            if (goodDefaultInfo != null) {
                return goodDefaultInfo;
            }
            return infos.get(0);
        }
        // Reached only for an empty list.
        return null;
    }

    public static boolean matchesDataAuthority(Intent intent, ResolveInfo info) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        } else if (info.filter.hasDataAuthority(data)) {
            Iterator<IntentFilter.AuthorityEntry> iterator = info.filter.authoritiesIterator();
            // 判断host是否相同
            while (iterator != null && iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }
}
