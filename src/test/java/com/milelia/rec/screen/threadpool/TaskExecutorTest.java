package com.milelia.rec.screen.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void backgroundOffMainViewCallsOnMainDelayedAfterTheirDelay() throws Exception {
        Thread main = Thread.currentThread();
        AtomicReference<Thread> background = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.runInBackground(() -> {
            background.set(Thread.currentThread());
            done.countDown();
        });
        // Waiting is capped at 5 seconds, so a task that never runs fails the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(main, background.get());

        AtomicReference<Thread> ui = new AtomicReference<>();
        TaskExecutor.runOnUiThread(() -> ui.set(Thread.currentThread()));
        // Even when called from the main thread, the task is posted rather than run inline; it
        // runs only once the main looper is idled.
        assertNull(ui.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, ui.get());

        AtomicReference<Thread> delayed = new AtomicReference<>();
        TaskExecutor.runDelayed(() -> delayed.set(Thread.currentThread()), 500);
        // After 499 ms the 500 ms task is still pending; one more millisecond runs it, pinning the
        // delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(delayed.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(main, delayed.get());
    }
}
