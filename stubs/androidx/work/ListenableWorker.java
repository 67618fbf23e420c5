// Stand-in for androidx.work's ListenableWorker (an AAR on Google's Maven): the base of a background task that
// WorkManager starts, with its input and its outcome.
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext.getApplicationContext();
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    public abstract ListenableFuture<Result> startWork();

    public void onStopped() {
    }

    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        static final class Success extends Result {
        }
    }
}
