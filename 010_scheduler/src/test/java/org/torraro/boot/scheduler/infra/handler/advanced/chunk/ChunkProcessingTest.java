/*
 * Tests the chunk pipeline. An ItemReader feeds a chunk provider, which cuts the items into
 * chunks. A chunk processor then runs each chunk through an item processor and a writer. readAll
 * keeps asking the provider until a chunk reports end, so the end chunk is always the last one
 * collected. The tests share one TaskletContext field.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemReader;

/**
 * Reader, processor and writer hand items on chunk by chunk.
 */
class ChunkProcessingTest {

    private final TaskletContext context = new TaskletContext();

    /**
     * Each call returns the next integer from 1 to n, and null once they run out. The iterator is
     * captured by the lambda, so one reader instance can be read through only once.
     */
    private static ItemReader<Integer> reader(int n) {
        Iterator<Integer> items = IntStream.rangeClosed(1, n).boxed().iterator();
        return ctx -> items.hasNext() ? items.next() : null;
    }

    /**
     * Keeps every chunk, including the final one whose isEnd is true. The loop only stops when the
     * provider marks a chunk as end.
     */
    private static <I> List<Chunk<I>> readAll(ChunkProvider<I> provider, TaskletContext context) {
        List<Chunk<I>> chunks = new ArrayList<>();
        Chunk<I> chunk;
        do {
            chunk = provider.provide(context);
            chunks.add(chunk);
        } while (!chunk.isEnd());
        return chunks;
    }

    @Test
    void readsInChunksOfProviderSizeThenProcessesAndWritesEach() {
        List<List<? extends String>> written = new ArrayList<>();
        // The item processor maps n to "#n" but returns null for 5, which filters that item out.
        // The writer records each list it receives.
        SimpleChunkProcessor<Integer, String> processor = new SimpleChunkProcessor<>(
                (ctx, item) -> item == 5 ? null : "#" + item, (ctx, items) -> written.add(items));
        List<Chunk<Integer>> chunks = readAll(new SimpleChunkProvider<>(3, reader(7)), context);
        // Seven items in chunks of three give sizes 3, 3 and 1.
        assertThat(chunks).extracting(Chunk::size).containsExactly(3, 3, 1);
        chunks.forEach(chunk -> processor.process(context, chunk));

        // the filtered item leaves both the output and the input chunk
        assertThat(chunks.get(1).getItems()).containsExactly(4, 6);
        // The chunk 4, 5, 6 is written as #4 and #6 because 5 was filtered.
        assertThat(written).containsExactly(List.of("#1", "#2", "#3"), List.of("#4", "#6"), List.of("#7"));
    }

    @Test
    void chunkSizeFallsBackToDefaultAndDirectProviderReadsAll() {
        // A size of 0 makes the provider use chunks of 500, so 501 items give 500 and then 1. The
        // direct provider puts all 501 into one chunk.
        assertThat(readAll(new SimpleChunkProvider<>(0, reader(501)), context)).extracting(Chunk::size).containsExactly(500, 1);
        assertThat(readAll(new DirectChunkProvider<>(reader(501)), context)).extracting(Chunk::size).containsExactly(501);
    }

    @Test
    void emptyChunkIsNotWrittenAndExecutorProcessesOnPool() throws InterruptedException {
        List<String> threads = new ArrayList<>();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // With a null item processor, the test expects the writer to get the items [1, 2] as they
        // are.
        ChunkProcessor<Integer> processor = new ExecutorChunkProcessor<>(new SimpleChunkProcessor<Integer, Integer>(null,
                (ctx, items) -> threads.add(Thread.currentThread().getName() + items)), pool);
        // The empty chunk must not reach the writer, which is why threads ends with a single
        // entry.
        processor.process(context, new Chunk<>());
        processor.process(context, new Chunk<>(List.of(1, 2)));
        // Shutting down and awaiting termination makes sure the queued chunk has been written
        // before threads is read.
        pool.shutdown();
        assertThat(pool.awaitTermination(5, TimeUnit.SECONDS)).isTrue();

        // The one entry must carry [1, 2] and must come from a pool thread, not from the test
        // thread.
        assertThat(threads).hasSize(1).allSatisfy(t -> assertThat(t).endsWith("[1, 2]").isNotEqualTo(Thread.currentThread().getName() + "[1, 2]"));
    }

    @Test
    void executorProcessorHandsOnTheFailureOfTheChunk() {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        IllegalStateException failure = new IllegalStateException("write failed");
        ChunkProcessor<Integer> processor = new ExecutorChunkProcessor<>(new SimpleChunkProcessor<Integer, Integer>(null,
                (ctx, items) -> {
                    throw failure;
                }), pool);
        try {
            // The writer's exception reaches the caller of process as the root cause of what it
            // throws, so process waits for the pool's result.
            assertThatThrownBy(() -> processor.process(context, new Chunk<>(List.of(1, 2)))).hasRootCause(failure);
        } finally {
            // The pool is shut down even when the assertion fails, so its thread does not outlive
            // the test.
            pool.shutdown();
        }
    }

    @Test
    void itemRemovedWithItsExceptionIsReportedInErrors() {
        Chunk<Integer> chunk = new Chunk<>(List.of(1, 2));
        Chunk<Integer>.ChunkIterator iterator = chunk.iterator();
        iterator.next();
        IllegalStateException failure = new IllegalStateException("item 1 failed");
        // Removing with an exception drops the current item, 1, and records the exception in the
        // chunk's errors.
        iterator.remove(failure);

        assertThat(chunk.getItems()).containsExactly(2);
        assertThat(chunk.getErrors()).containsExactly(failure);
    }
}
