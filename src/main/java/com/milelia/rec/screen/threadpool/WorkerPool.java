package com.milelia.rec.screen.threadpool;

import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Executor whose threads share one queue guarded by its own monitor; workers beyond coreSize are
 * started on demand and exit once the queue drains.
 */
public class WorkerPool implements Executor {
    
    final Thread[] workers;
    final Queue taskQueue;
    final int coreSize; // number of core worker threads started up front.
    int workerCount; // number of current worker threads.
    private final int maxSize; // max total number of worker threads.
    private final int growThreshold; // an extra worker will be created if queue size higher than this.
    private final int workerPriority;
    private int poolId = 0;
    
    volatile boolean running = true; // workers keep polling the queue while this is true.
    
    private static int poolCount = 0;

    public WorkerPool(Queue taskQueue, int coreSize, int maxSize, int growThreshold, int workerPriority) {
        this.taskQueue = taskQueue;
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.growThreshold = growThreshold;
        this.workerPriority = workerPriority;
        
        // Ids come from an unsynchronized static counter, so pools created concurrently may share
        // an id.
        this.poolId = poolCount;
        poolCount++;
        
        // Sized to maxSize so execute can append at index workerCount without resizing; coreSize
        // must not exceed maxSize or this loop overruns the array.
        workers = new Thread[this.maxSize];
        for (int i = 0; i < this.coreSize; i++) {
            workers[i] = new PoolWorker(this, poolId, i, this.workerPriority);
            workers[i].start();
        }
        workerCount = this.coreSize;
    }
    
    @Override
    public void execute(Runnable task) {
        if (task != null) {
            synchronized(taskQueue) {
                // Growth is checked before the add, so with growThreshold 2 a new worker appears
                // only when 3 tasks are already waiting.
                if  (workerCount < maxSize
                && (workerCount == 0 || taskQueue.size() > growThreshold)) { // no workers yet, or the backlog exceeds the threshold: create a new thread.
                    workers[workerCount] = new PoolWorker(this, poolId, workerCount, this.workerPriority);
                    workers[workerCount].start();
                    workerCount++;
                }
                taskQueue.add(task);
                // notify wakes a single waiter; one task needs only one worker.
                taskQueue.notify(); // wake a waiting worker
            }
        }
    }
}
