/*
 * A plain holder of a player's uid and nickname; both stay null until set, and toString prints
 * them as they are, null included.
 */
package app.account;

/** The player signed in through the platform channel. */
public class UserInfo {
    private String uid;
    private String nickname;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickname=" + nickname + "}";
    }
}
