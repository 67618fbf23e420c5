package ad.lifecycle;

// A window shown over an activity, told by ComponentRegistry when that activity leaves.
public interface ActivityCallback {
    void dismissIf(boolean condition);
}
