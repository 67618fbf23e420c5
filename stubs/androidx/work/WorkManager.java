// Stand-in for androidx.work's WorkManager (an AAR on Google's Maven): runs each enqueued request at once on a
// background thread, creating its worker with the application context and the request's input. Nothing is kept
// across process restarts.
package androidx.work;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {
    private static WorkManager instance;
    private final Context appContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(OneTimeWorkRequest request) {
        executor.execute(() -> {
            try {
                ListenableWorker worker = request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(appContext, new WorkerParameters(request.inputData));
                worker.startWork();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
