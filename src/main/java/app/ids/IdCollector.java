package app.ids;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// The device identifiers that are known, in a fixed order, without the empty ones.
public final class IdCollector {
    public static List<String> collectIds(Context context) {
        List<String> ids = new ArrayList<>();
        for (String id : new String[]{IdProvider.getOaid(context), IdProvider.getDeviceId(context), IdProvider.getVaid(context)}) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
