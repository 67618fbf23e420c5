/*
 * Click handler for the second button of the connection-failed dialog. It records tracking event
 * 2206 and opens the help page, whose address is HyUtils' base plus a query built from the
 * context. If no installed app can open the page, it shows a short toast instead.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ContactServiceClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final GameCenterDialogManager manager;
    public final Context context;

    public ContactServiceClickListener(GameCenterDialogManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // When PatchProxy reports the call as supported, a patch has already run in place of this
        // body, so the method returns at once.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 305, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        OneTrackNumBean bean = new OneTrackNumBean.Builder().
                num(2206).build();
        DataCollectFactory.getInstance().trackNum(bean);

        Intent intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 173), Uri.parse(HyUtils.helpPageBase + HyUtils.getHelpQuery(context)));
        // 1 << 28 is FLAG_ACTIVITY_NEW_TASK. It lets the intent start from a context that is not
        // an Activity.
        intent.addFlags(1 << 28);
        // resolveActivity returns null when nothing can handle the intent. Checking it first
        // avoids the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return;
        } else { // no activity can handle the intent
            Toast.makeText(context, XorCipher.decodeXor(new byte[]{}, 179), Toast.LENGTH_SHORT).show();
        }
    }

}
