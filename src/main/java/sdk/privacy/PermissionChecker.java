package sdk.privacy;

import android.content.Context;

import app.util.MmkvStore;

// The user's answer to the privacy agreement, kept across starts, and the launch step that waits for it.
public final class PermissionChecker {
    private static final String AGREED_KEY = "privacy_agreement_agreed";
    private static PermissionChecker instance;
    public TaskInfo taskInfo;

    public interface TaskInfo {
        void onAgree();

        void onRefuse();
    }

    public static synchronized PermissionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public boolean isAgreed() {
        return MmkvStore.getBoolean(AGREED_KEY, false);
    }

    public void agree() {
        MmkvStore.putBoolean(AGREED_KEY, true);
    }

    public void refuse() {
        MmkvStore.putBoolean(AGREED_KEY, false);
    }
}
