package app.account;

/** Holds the signed-in player for the rest of the app. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private volatile UserInfo user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }
}
