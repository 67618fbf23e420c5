/*
 * Holds the signed-in account's uid, nickname and session id, fixed at construction, and lets
 * Android pass it between components as a Parcel: writeToParcel writes the three strings and
 * CREATOR reads them back in the same order.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/** The signed-in account as the service answers it. */
public class MiAccountInfo implements Parcelable {
    private final String uid;
    private final String nikename;
    private final String sessionId;

    public MiAccountInfo(String uid, String nikename, String sessionId) {
        this.uid = uid;
        this.nikename = nikename;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getNikename() {
        return nikename;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uid, nikename, sessionId must match the read order in createFromParcel,
        // or the fields would come back swapped.
        dest.writeString(uid);
        dest.writeString(nikename);
        dest.writeString(sessionId);
    }

    public static final Creator<MiAccountInfo> CREATOR = new Creator<MiAccountInfo>() {
        @Override
        public MiAccountInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill uid, nikename and
            // sessionId in the order they were written.
            return new MiAccountInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public MiAccountInfo[] newArray(int size) {
            return new MiAccountInfo[size];
        }
    };
}
