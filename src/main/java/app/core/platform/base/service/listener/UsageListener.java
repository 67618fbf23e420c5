package app.core.platform.base.service.listener;

// The host's running total of what was paid this month, for the pay limit (amounts in cents).
public interface UsageListener {
    int getTotalUsage();

    void reportUsage(int amount);
}
