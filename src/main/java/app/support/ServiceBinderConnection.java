/*
 * Passes the binder from an Android service connection to a waiting thread through a blocking
 * queue.
 */
package app.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceBinderConnection implements ServiceConnection {
    public boolean bound=false;
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

    /** Blocks current thread while waiting for binder. */
    public IBinder takeBinder() throws InterruptedException {
        // Only one take is allowed per instance: a second call throws, even while the first is
        // still waiting.
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;
        // Blocks until onServiceConnected has queued a binder.
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The queue is unbounded, so put does not wait for space; if the thread is
            // interrupted, the binder is not queued.
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    /**
     * A disconnect is not reported to the waiting thread.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {}

}
