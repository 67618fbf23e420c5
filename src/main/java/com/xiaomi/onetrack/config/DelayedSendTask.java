/*
 * Walks the array stored under one key of the payload and picks out entries that need a remote
 * fetch. An entry qualifies when it has a name, a positive limit above the count ConfigManager
 * holds for that name, a fetch that RemoteConfigManager reports as due, and no set flag in the
 * shared flag map. For each one it posts a what-0 message carrying the name to the
 * RemoteConfigManager handler after a random delay, then sets the flag so later runs do not queue
 * a second message for that name.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelayedSendTask implements Runnable {

    public final JSONObject payload;

    public DelayedSendTask(JSONObject json) {
        this.payload = json;
    }

    @Override
    public void run() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 171), StringDecryptor.decrypt2(new byte[]{}, 107));
        JSONArray entries = this.payload.optJSONArray(XorCipher.decodeXor(new byte[]{}, 94));
        // optJSONArray returns null for a missing or non-array value, which leaves nothing to do.
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                String name = null;
                // Elements that are not objects get an empty name, so the isEmpty check below
                // skips them.
                if (entries.optJSONObject(i) == null) {
                    name = "";
                } else {
                    name = entries.optJSONObject(i).optString(StringDecryptor.decrypt2(new byte[]{}, 148));
                }
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 82), StringDecryptor.decrypt2(new byte[]{}, 95) + name);
                if (!TextUtils.isEmpty(name)) {
                    // optInt gives 0 when the field is absent, which then fails the maxCount > 0
                    // test.
                    int maxCount = entries.optJSONObject(i) == null ? 0 : entries.optJSONObject(i).optInt(StringDecryptor.decrypt2(new byte[]{}, 175));
                    int currentCount = ConfigManager.getInstance().getIntValue(name);
                    boolean isClosedWindow = RemoteConfigManager.isFetchDue(name);
                    // A name missing from the map counts as not fetching.
                    boolean isFetching = RemoteConfigManager.getFlagMap().containsKey(name) && (Boolean) RemoteConfigManager.getFlagMap().get(name);
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 211), XorCipher.decodeXor(new byte[]{}, 173) + currentCount + XorCipher.decodeXor(new byte[]{}, 142) + maxCount + XorCipher.decodeXor(new byte[]{}, 63) + isClosedWindow + XorCipher.decodeXor(new byte[]{}, 182) + isFetching);
                    if (maxCount > 0 && maxCount > currentCount && isClosedWindow && !isFetching) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = name;
                        // Math.random() is in [0, 1), so the delay is under 1,800,000 ms (30
                        // minutes); a draw of 0.25 gives 450,000 ms.
                        long delayMs = (long) (Math.random() * 1800000.0d);
                        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 1), XorCipher.decodeXor(new byte[]{}, 242) + delayMs + XorCipher.decodeXor(new byte[]{}, 19));
                        RemoteConfigManager.getHandler().sendMessageDelayed(message, delayMs);
                        // The flag is set only after the message is queued.
                        RemoteConfigManager.getFlagMap().put(name, true);
                    }
                }
            }
        }
    }
}
