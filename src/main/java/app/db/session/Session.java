package app.db.session;

// The analytics session: when it was last marked active (0 until then).
public class Session {
    private static final Session instance = new Session();
    public long timestamp;

    public static Session getInstance() {
        return instance;
    }
}
