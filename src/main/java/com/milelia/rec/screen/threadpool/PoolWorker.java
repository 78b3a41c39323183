/*
 * Runs tasks for WorkerPool in a loop while pool.running is true. Each pass takes a task from the
 * shared queue while holding the queue's monitor. The task then runs after the lock is released.
 * When the queue is empty, a worker above the core count retires and the rest wait for execute to
 * notify them.
 */
package com.milelia.rec.screen.threadpool;

class PoolWorker extends Thread {
    final WorkerPool pool;
    private final int workerIndex;
    private final int poolId;
    private final int priority;
    
    public PoolWorker(WorkerPool pool, int poolId, int index, int priority) {
        super("worker-" + poolId + "-" + priority + "-" + index);
        this.pool = pool;
        this.workerIndex = index;
        this.poolId = poolId;
        this.priority = priority;
    }
    
    @Override
    public void run() {

        try {
            // setPriority can throw for an out-of-range value; the failure is ignored and the
            // thread keeps its default priority.
            Thread.currentThread().setPriority(priority);
        }
        catch (Throwable th) {
            
        }
        
        while (pool.running) {
            Runnable task = null;
            synchronized(pool.taskQueue) {
                if (!pool.taskQueue.isEmpty()) {
                    task = (Runnable)pool.taskQueue.poll();
                }
                else { // the work queue is empty.
                    if (pool.workerCount > pool.coreSize) {
                        // Moves the last worker into this slot so live threads stay in the first
                        // workerCount entries: with count 5, core 3 and index 1 retiring, slot 1
                        // takes slot 4's thread, slot 4 is cleared and count becomes 4.
                        pool.workers[workerIndex] = pool.workers[pool.workerCount - 1];
                        pool.workers[pool.workerCount - 1] = null;
                        pool.workerCount--;
                        pool.taskQueue.notify(); // wake another waiting thread
                        break; // exit while.
                    }
                    else { // block-wait for the notification of new tasks.
                        try {
                            pool.taskQueue.wait();
                        }
                        catch (InterruptedException e) { }
                    }
                }
            }
            if (task != null) {
                try {
                    // Running outside the lock lets execute and other workers use the queue
                    // meanwhile; swallowing throwables keeps one failing task from ending this
                    // worker.
                    task.run();
                }
                catch (Throwable t) {
                    // swallow any throwable.
                }
            }
        }
        // out of while: exit thread.
    }
}
