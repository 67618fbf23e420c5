package app.sdk.core.base.service.stats;

import android.content.Context;

import java.util.HashMap;

// The host's stats service: reports a named event with its data.
public interface StatsReporter {
    void report(Context context, String eventName, HashMap<String, String> data);
}
