package com.evsanor.pressreader.android.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named pool of background threads for {@link DownloadTask}s. Waiting tasks leave the queue by
 * priority (higher first), then in the order they came; a cancelled task is dropped from the
 * queue, or skipped when it was already taken.
 */
public class TaskQueue {

    /** Background work of the app: downloads, uploads, file work. */
    public static final TaskQueue instance = new TaskQueue("TaskQueue",
            new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), new NamedThreadFactory("TaskQueue")));
    /** Short jobs (layout fitting, cache clean-up) that must not wait behind downloads. */
    public static final TaskQueue shared = new TaskQueue("SharedQueue",
            new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), new NamedThreadFactory("SharedQueue")));

    /** A unit of work; compare orders it in a priority queue. */
    public abstract static class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private static final AtomicLong SEQUENCE = new AtomicLong();

        private final long sequence = SEQUENCE.getAndIncrement();
        private volatile boolean cancelled;

        /** Higher runs first; 0 by default. */
        public int getPriority() {
            return 0;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = Integer.compare(other.getPriority(), getPriority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }

    /** Names the threads "name-1", "name-2" ... */
    public static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    /** Runs a task unless it was cancelled after being queued. */
    private static final class Guard implements Runnable, Comparable<Guard> {
        final DownloadTask task;

        Guard(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (!task.isCancelled()) {
                task.run();
            }
        }

        @Override
        public int compareTo(Guard other) {
            return task.compareTo(other.task);
        }
    }

    public final String name;
    private final ThreadPoolExecutor executor;

    public TaskQueue(String name, ThreadPoolExecutor executor) {
        this.name = name;
        this.executor = executor;
    }

    public TaskQueue(String name, int threads) {
        this(name, new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(), new NamedThreadFactory(name)));
    }

    /** Queues the task; a null task is ignored. */
    public void enqueue(DownloadTask task) {
        if (task != null) {
            executor.execute(new Guard(task));
        }
    }

    /** Cancels the task and takes it out of the queue when it has not started. */
    public void cancel(DownloadTask task) {
        if (task == null) {
            return;
        }
        task.cancel();
        BlockingQueue<Runnable> queue = executor.getQueue();
        for (Runnable waiting : queue.toArray(new Runnable[0])) {
            if (waiting instanceof Guard && ((Guard) waiting).task == task) {
                queue.remove(waiting);
            }
        }
    }

    public int getQueuedCount() {
        return executor.getQueue().size();
    }

    /** Stops taking tasks; running ones finish. */
    public void shutdown() {
        executor.shutdown();
    }
}
