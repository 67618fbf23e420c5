/*
 * Click handler for the third button of the timeout dialog. It records tracking event 2206 and
 * opens the help page, whose address is HyUtils' base plus a query built from the context. If no
 * installed app resolves the intent, it shows a short toast.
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

public class HelpLinkClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final GameCenterDialogManager manager;
    public final Context context;

    public HelpLinkClickListener(GameCenterDialogManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // When PatchProxy reports the call as supported, a patch has already handled the click, so
        // the method returns.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 303, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        OneTrackNumBean bean = new OneTrackNumBean.Builder().
                num(2206).build();
        DataCollectFactory.getInstance().trackNum(bean);

        Intent intent = new Intent(XorCipher.decodeXor(new byte[]{}, 88), Uri.parse(HyUtils.helpPageBase + HyUtils.getHelpQuery(context)));
        // FLAG_ACTIVITY_NEW_TASK (1 << 28) lets the intent start from any Context, not only from
        // an Activity.
        intent.addFlags(1 << 28);
        // A null result from resolveActivity means no app can open the page. Checking first keeps
        // startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return;
        } else { // no activity can handle the intent
            Toast.makeText(context, StringDecryptor.decrypt2(new byte[]{}, 60), Toast.LENGTH_SHORT).show();
        }
    }

}
