/*
 * Checks that SequentialExecutor2 runs tasks one after another in submission order, even on a
 * four-thread pool. It also checks that a failing task configured with an error handler both fails
 * its future and reaches that handler.
 */
package app.sequential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SequentialExecutor2Test {

    @Test
    public void runsTasksOneAtATimeAndReportsAFailureThroughTheConfiguredHandler() throws Exception {
        final ExecutorService pool = Executors.newFixedThreadPool(4);
        final SequentialExecutor2 executor = new SequentialExecutor2(pool);
        final List<String> order = Collections.synchronizedList(new ArrayList<>());
        final List<Throwable> reported = new ArrayList<>();
        // As the latency recorders configure their segment tasks.
        final SequentialConfigurationBuilder builder = new SequentialConfigurationBuilder();
        builder.errorHandler = reported::add;
        builder.useDefaultErrorHandler = true;
        for (String task : new String[] {"a", "b", "c"}) {
            // Each task logs its name twice with a yield in between, so any overlap between tasks
            // would interleave the pairs.
            executor.execute(() -> {
                order.add(task);
                Thread.yield();
                order.add(task);
            });
        }
        final IllegalStateException failure = new IllegalStateException("boom");
        final Future<?> failed = executor.submit(() -> {
            throw failure;
        }, builder.build());
        final Future<?> after = executor.submit(() -> "after", SequentialConfiguration.DEFAULT);

        // The test waits on the last task first; because tasks run in order, the earlier ones have
        // finished by the time the lists are read.
        assertEquals("after", after.get(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "a", "b", "b", "c", "c"), order);
        assertSame(failure, assertThrows(ExecutionException.class, failed::get).getCause());
        // The handler set on the builder receives the same exception the failed future carries.
        assertEquals(List.of(failure), reported);
        pool.shutdown();
    }
}
