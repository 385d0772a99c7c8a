/*
 * Tests three buffers built through the Buffers builders, each handing batches of offered items to
 * a consumer: fixed-size, periodic and time-window. Most consumers collect into the synchronized
 * batches list, because the scheduled buffer's batch arrives while the test thread is sleeping.
 * The time-window tests use their own lists.
 */
package org.torraro.core.buffer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BuffersTest {

    private final List<List<String>> batches = Collections.synchronizedList(new ArrayList<>());

    @Test
    void fixedBufferHandsFullBatchesInOrderAndRestOnFlush() {
        FixedBuffer<String> buffer = Buffers.<String>fixed().setFixedSize(2).setConsumer(batches::add).built();
        // Five items with size 2 give two full batches at once. "e" waits until close flushes it.
        buffer.batchOffer(Arrays.asList("a", "b", "c", "d", "e"));
        assertThat(batches).containsExactly(Arrays.asList("a", "b"), Arrays.asList("c", "d"));
        buffer.close();
        // close hands the remainder over as a third, one-item batch.
        assertThat(batches).hasSize(3).last().isEqualTo(Collections.singletonList("e"));
    }

    @Test
    void fixedBufferFailingBatchIsDroppedAndNextBatchGoesOn() {
        FixedBuffer<String> buffer = Buffers.<String>fixed().setFixedSize(1).setConsumer(list -> {
            if (list.contains("bad")) {
                throw new IllegalStateException("consumer failed");
            }
            batches.add(list);
        }).built();
        // With size 1, each offer fills a batch and calls the consumer, so its exception reaches
        // the caller. The bad batch is not kept and not handed over again.
        assertThatThrownBy(() -> buffer.offer("bad")).isInstanceOf(IllegalStateException.class);
        buffer.offer("good");
        assertThat(batches).containsExactly(Collections.singletonList("good"));
    }

    @Test
    void scheduledBufferHandsBatchAfterPeriod() throws InterruptedException {
        ScheduledBuffer<String> buffer = Buffers.<String>scheduled().setPeriod(100L).setTimeUnit(TimeUnit.MILLISECONDS)
                .setConsumer(batches::add).built();
        buffer.offer("x");
        buffer.offer("y");
        // Polls up to 50 times at 20 ms each, about one second, so the test ends as soon as the
        // 100 ms period fires.
        for (int i = 0; i < 50 && batches.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertThat(batches).hasSize(1);
        // Order inside the batch is not asserted.
        assertThat(batches.get(0)).containsExactlyInAnyOrder("x", "y");
        buffer.close();
    }

    static class Event implements WithCreationTime {
        private final LocalDateTime time;

        Event(LocalDateTime time) {
            this.time = time;
        }

        @Override
        public LocalDateTime getCreationTime() {
            return time;
        }
    }

    @Test
    void timeWindowBufferDropsLateEntitiesAndFlushesOpenWindows() {
        List<List<Event>> windows = new ArrayList<>();
        // Sets a window size of 60 and one delay window, leaving the unit at its default; the next
        // test sets it to HOURS.
        TimeWindowBuffer<Event> buffer = Buffers.<Event>timeWindow().setTimeWindowSize(60).setDelayTimeWindows(1)
                .setConsumer(windows::add).built();
        Event current = new Event(LocalDateTime.now());
        // An event ten minutes old is expected to be dropped as late.
        buffer.offer(new Event(LocalDateTime.now().minusMinutes(10)));
        buffer.offer(current);
        // Nothing is handed over while the windows are still open.
        assertThat(windows).isEmpty();
        // close flushes the open windows, and only the current event is in them.
        buffer.close();
        assertThat(windows).containsExactly(Collections.singletonList(current));
    }

    @Test
    void timeWindowBufferCountsWindowsInItsUnit() {
        List<List<Event>> windows = new ArrayList<>();
        // A one-hour window keeps an event one minute old, so the size is counted in the given
        // unit.
        TimeWindowBuffer<Event> buffer = Buffers.<Event>timeWindow().setTimeWindowSize(1).setTimeWindowUnit(TimeUnit.HOURS)
                .setConsumer(windows::add).built();
        Event recent = new Event(LocalDateTime.now().minusMinutes(1));
        buffer.offer(recent);
        buffer.close();
        assertThat(windows).containsExactly(Collections.singletonList(recent));
    }
}
