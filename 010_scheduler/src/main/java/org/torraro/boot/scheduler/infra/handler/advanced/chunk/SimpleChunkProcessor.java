/*
 * Handles a chunk in two steps. transform passes each input through the ItemProcessor and collects
 * the non-null results into an output chunk, then write hands the output items to the ItemWriter.
 * getAdjustedOutputs sits between the two and returns the outputs unchanged here, leaving a hook
 * for subclasses. A null processor passes inputs through as outputs, and a null writer turns
 * writing into a no-op.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.List;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemProcessor;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemWriter;
import org.springframework.lang.NonNull;

/**
 * 简单Chunk样本数据处理
 *
 */
public class SimpleChunkProcessor<I, O> implements ChunkProcessor<I> {

    private final ItemProcessor<I, O> itemProcessor;
    private final ItemWriter<O> itemWriter;

    public SimpleChunkProcessor(ItemProcessor<I, O> itemProcessor,
                                ItemWriter<O> itemWriter) {
        this.itemProcessor = itemProcessor;
        this.itemWriter = itemWriter;
    }

    @Override
    public void process(@NonNull TaskletContext taskletContext, @NonNull Chunk<I> inputs) {
        // An empty input chunk never reaches the processor or the writer.
        if (isComplete(inputs)) {
            return;
        }
        Chunk<O> outputs;
        outputs = transform(taskletContext, inputs);
        write(taskletContext, inputs, getAdjustedOutputs(taskletContext, inputs, outputs));
    }

    /**
     * 判断本次样本数据是否为空
     *
     * @param inputs 输入数据
     * @return 布尔
     */
    protected boolean isComplete(@NonNull Chunk<I> inputs) {
        return inputs.isEmpty();
    }

    /**
     * 使用{@link ItemProcessor}转换成输出数据
     *
     * @param taskletContext 任务上下文
     * @param inputs         输入数据
     * @return 输出数据
     */
    @NonNull
    protected Chunk<O> transform(@NonNull TaskletContext taskletContext,
                                 @NonNull Chunk<I> inputs) {
        Chunk<O> outputs = new Chunk<>();
        Chunk<I>.ChunkIterator iterator = inputs.iterator();
        while (iterator.hasNext()) {
            final I item = iterator.next();
            O output;
            output = doProcess(taskletContext, item);
            // A null result filters the item out: it is left out of the outputs and also removed
            // from the input chunk, so afterwards inputs holds only the items that produced
            // output. For inputs a, b, c where b maps to null, the outputs are a', c' and the
            // inputs become a, c.
            if (output != null) {
                outputs.add(output);
            } else {
                iterator.remove();
            }
        }
        return outputs;
    }

    /**
     * 使用{@link ItemProcessor}转换成输出数据
     *
     * @param taskletContext 任务上下文
     * @param item           输入数据
     * @return 输出数据
     */
    protected final O doProcess(@NonNull TaskletContext taskletContext,
                                @NonNull I item) {
        if (itemProcessor == null) {
            @SuppressWarnings("unchecked")
            O result = (O) item;
            return result;
        }
        return itemProcessor.process(taskletContext, item);
    }

    /**
     * 获取输出数据
     *
     * @param taskletContext 任务上下文
     * @param inputs         输入数据
     * @param outputs        输出数据
     * @return 输出数据
     */
    @NonNull
    protected Chunk<O> getAdjustedOutputs(@NonNull TaskletContext taskletContext,
                                          @NonNull Chunk<I> inputs,
                                          @NonNull Chunk<O> outputs) {
        return outputs;
    }

    /**
     * 输出数据
     *
     * @param taskletContext 任务上下文
     * @param inputs         输入数据
     * @param outputs        输出数据
     */
    protected void write(@NonNull TaskletContext taskletContext,
                         @NonNull Chunk<I> inputs,
                         @NonNull Chunk<O> outputs) {
        // Only the output items reach the writer. inputs is passed so that overrides can see which
        // inputs survived transform.
        doWrite(taskletContext, outputs.getItems());
    }

    protected final void doWrite(@NonNull TaskletContext taskletContext, @NonNull List<O> items) {
        if (itemWriter == null) {
            return;
        }
        writeItems(taskletContext, items);
    }

    /**
     * writeItems is the overridable step for the actual write; the final doWrite skips it entirely
     * when no writer is configured.
     */
    protected void writeItems(@NonNull TaskletContext taskletContext, @NonNull List<O> items) {
        if (itemWriter != null) {
            itemWriter.write(taskletContext, items);
        }
    }


}
