package app.launch.intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One background thread for the receivers' work, in the order the broadcasts came.
public final class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
