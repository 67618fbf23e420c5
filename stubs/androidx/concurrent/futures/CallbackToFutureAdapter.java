// Stand-in for androidx.concurrent's CallbackToFutureAdapter (Google's Maven, not Central): a ListenableFuture that
// a callback completes through its Completer; an exception from attaching the completer fails the future.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CallbackToFutureAdapter {
    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static <T> ListenableFuture<T> getFuture(Resolver<T> resolver) {
        Completer<T> completer = new Completer<>();
        try {
            // The object attachCompleter returns is ignored here; in androidx it is kept as the
            // future's tag for toString.
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }

    /**
     * Unlike androidx's Completer, this one has no setCancelled or addCancellationListener. A
     * completer dropped without being set leaves its future pending forever, whereas androidx
     * fails the future when the completer is garbage collected.
     */
    public static final class Completer<T> {
        final Result<T> future = new Result<>();

        public boolean set(T value) {
            return future.complete(value, null, false);
        }

        public boolean setException(Throwable error) {
            return future.complete(null, error, false);
        }
    }

    static final class Result<T> implements ListenableFuture<T> {
        private boolean done;
        private boolean cancelled;
        private T value;
        private Throwable error;
        private final List<Runnable> listeners = new ArrayList<>();

        boolean complete(T value, Throwable error, boolean cancel) {
            List<Runnable> toRun;
            synchronized (this) {
                if (done) {
                    return false;
                }
                done = true;
                cancelled = cancel;
                this.value = value;
                this.error = error;
                notifyAll();
                toRun = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (Runnable listener : toRun) {
                listener.run();
            }
            return true;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            Runnable task = () -> executor.execute(listener);
            synchronized (this) {
                if (!done) {
                    listeners.add(task);
                    return;
                }
            }
            task.run();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return complete(null, null, true);
        }

        @Override
        public synchronized boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized T get() throws InterruptedException, ExecutionException {
            while (!done) {
                wait();
            }
            return result();
        }

        @Override
        public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            long end = System.nanoTime() + unit.toNanos(timeout);
            while (!done) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
            return result();
        }

        private T result() throws ExecutionException {
            if (cancelled) {
                throw new CancellationException();
            }
            if (error != null) {
                throw new ExecutionException(error);
            }
            return value;
        }
    }
}
