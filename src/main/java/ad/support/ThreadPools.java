/*
 * Creates two shared executors when the class loads: a bounded worker pool at raised priority and
 * a single-thread scheduler at minimum priority.
 */
package ad.support;

import app.crypto.StringDecryptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ExecutorService workerExecutor;
    public static final ScheduledExecutorService scheduledExecutor;

    static {
        int cpus = Runtime.getRuntime().availableProcessors();
        // Sizing example: on 2 cores cpus is raised to 4, giving 5 core and 9 maximum threads. On
        // 8 cores the pool gets 9 and 17.
        if (cpus < 4) cpus = 4;
        int corePoolSize = cpus+1;
        int maxPoolSize = cpus*2+1;

        ThreadFactory tf = new ThreadFactory() {
            // Numbers this pool's threads from 1 upward.
            public final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, StringDecryptor.decrypt2(new byte[]{
                }, 156) + threadCounter.getAndIncrement());
                // NORM_PRIORITY + 2 is 7.
                t.setPriority(Thread.NORM_PRIORITY + 2);
                return t;
            }
        };
        // Threads beyond the core size exit after 1 second idle. The pool grows past its core size
        // only once the 256-slot queue is full. When maximum threads are busy and the queue is
        // full, DiscardPolicy drops the new task without any exception.
        workerExecutor = new ThreadPoolExecutor(
                corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),
                tf, new ThreadPoolExecutor.DiscardPolicy());
      scheduledExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
          @Override
          public Thread newThread(Runnable r) {
                                Thread t = new Thread(r,StringDecryptor.decrypt2(new byte[]{
                        (byte)0x2E, (byte)0x6C, (byte)0x40, (byte)0xAF, (byte)0x59, (byte)0x2, (byte)0xB, (byte)0x63, (byte)0x6A, (byte)0x2E, (byte)0x2B, (byte)0xE0, (byte)0x32
                }, 210));
                // The scheduler runs its tasks one at a time on this one low-priority thread.
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }
        });
    }
}
