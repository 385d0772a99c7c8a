/*
 * Boots a minimal application with three handlers and posts RunJobInfo JSON to /v1/scheduler/run
 * through MockMvc, checking the quoted ReturnT in the body. EchoJob records what it received and
 * FailingJob always throws. ChunkJob is both the parent that splits items into chunks and the
 * child handler that reads each serialized context back. The datasource properties point the
 * context at a local PostgreSQL database, and the handlers are singletons, so their recorded
 * fields persist across tests.
 */
package org.torraro.boot.scheduler.infra.handler;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.torraro.boot.scheduler.api.dto.RunJobInfo;
import org.torraro.boot.scheduler.configure.SchedulerConfig;
import org.torraro.boot.scheduler.infra.annotation.JobHandler;
import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.handler.advanced.chunk.ChildJobChunkProcessor;
import org.torraro.boot.scheduler.infra.handler.advanced.chunk.Chunk;
import org.torraro.boot.scheduler.infra.handler.advanced.chunk.SimpleChunkProvider;
import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.core.util.JsonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Jobs are triggered by handler code through the part's endpoint, as the scheduler server would.
 */
@SpringBootTest(properties = {"torraro.scheduler.executor-code=test-executor",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/torraro", "spring.datasource.username=torraro",
        "spring.datasource.password=torraro"})
@AutoConfigureMockMvc
class JobHandlerExecutorTest {

    // @Import registers the nested handlers as beans, so JobHandlerExecutor finds them by their
    // @JobHandler codes.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({EchoJob.class, FailingJob.class, ChunkJob.class})
    static class App {
    }

    @JobHandler("echoJob")
    static class EchoJob implements IJobHandler {
        /**
         * Kept from the last call so the test can inspect them after the request returns.
         */
        Map<String, String> params;
        SchedulerTool tool;

        @Override
        public ReturnT execute(Map<String, String> params, SchedulerTool tool) {
            this.params = params;
            this.tool = tool;
            return ReturnT.SUCCESS;
        }
    }

    @JobHandler("failingJob")
    static class FailingJob implements IJobHandler {
        @Override
        public ReturnT execute(Map<String, String> params, SchedulerTool tool) {
            // Drives the executor's catch branch, which turns the exception into FAILURE.
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Parent run: reads 1..7 in chunks of 3 and hands each chunk to a child job; child run: reads
     * its serialized context back.
     */
    @JobHandler("chunkJob")
    static class ChunkJob implements IJobHandler {
        @Autowired
        SchedulerConfig schedulerConfig;
        /**
         * Filled only by child runs, which are recognised by their taskletContext parameter.
         */
        final List<TaskletContext> childContexts = new ArrayList<>();
        final List<Long> childTenants = new ArrayList<>();

        @Override
        public ReturnT execute(Map<String, String> params, SchedulerTool tool) {
            // A child's parameters are expected to hold the serialized TaskletContext under
            // taskletContext; the presence of that key decides which role this run plays.
            if (params.containsKey("taskletContext")) {
                childContexts.add(JsonUtils.fromJson(params.get("taskletContext"), TaskletContext.class));
                childTenants.add(tool.getBelongTenantId());
                return ReturnT.SUCCESS;
            }
            TaskletContext context = new TaskletContext();
            // The tool is set so that child jobs land in this run's tool, which the assertion
            // below reads.
            context.setTool(tool);
            int[] next = {1};
            // The one-element array is a mutable counter usable inside the lambda. The reader
            // returns null after 7, ending input, so chunks of 3 come out as [1,2,3], [4,5,6] and
            // [7].
            SimpleChunkProvider<Integer> provider = new SimpleChunkProvider<>(3, ctx -> next[0] <= 7 ? next[0]++ : null);
            // The writer stores a copy of each chunk under items in the context, which then
            // travels to the child job inside the serialized context.
            ChildJobChunkProcessor<Integer> processor = new ChildJobChunkProcessor<>(schedulerConfig,
                    (ctx, items) -> ctx.addAdditionInfo("items", new ArrayList<>(items)));
            Chunk<Integer> chunk;
            // do-while, so the last chunk, the one flagged as the end, is still processed.
            do {
                chunk = provider.provide(context);
                processor.process(context, chunk);
            } while (!chunk.isEnd());
            // Every child must carry the configured executor code; a failed assertion here throws
            // inside the handler and comes back as FAILURE.
            assertThat(tool.getChildJobs()).allSatisfy(child -> assertThat(child.getExecutorCode()).isEqualTo("test-executor"));
            return ReturnT.SUCCESS;
        }
    }

    @Autowired
    MockMvc mockMvc;
    @Autowired
    EchoJob echoJob;
    @Autowired
    ChunkJob chunkJob;

    private void run(RunJobInfo jobInfo, ReturnT expected) throws Exception {
        // The controller writes the ReturnT as JSON, so the expected body is the enum name in
        // quotes, for example "SUCCESS".
        mockMvc.perform(post("/v1/scheduler/run").contentType(MediaType.APPLICATION_JSON).content(JsonUtils.toJson(jobInfo)))
                .andExpect(content().string("\"" + expected + "\""));
    }

    @Test
    void runsHandlerFoundByCodeWithParamsAndTool() throws Exception {
        run(new RunJobInfo().setJobHandler("echoJob").setJobId(5L).setTenantId(7L)
                .setParamStr("{\"provider\":\"yzy\",\"page\":{\"size\":2}}"), ReturnT.SUCCESS);
        // A nested JSON object arrives as a JSON string, so page maps to {"size":2}.
        assertThat(echoJob.params).containsEntry("provider", "yzy").containsEntry("page", "{\"size\":2}");
        assertThat(echoJob.tool.getBelongTenantId()).isEqualTo(7L);
        assertThat(echoJob.tool.getJobDataDTO().getParam()).isEqualTo("{\"provider\":\"yzy\",\"page\":{\"size\":2}}");
        // jobInfo is the whole RunJobInfo as JSON, so the job id survives the round trip.
        assertThat(JsonUtils.fromJson(echoJob.tool.getJobDataDTO().getJobInfo(), RunJobInfo.class).getJobId()).isEqualTo(5L);
    }

    @Test
    void failsForUnknownCodeOrThrowingHandler() throws Exception {
        // An unknown code and a throwing handler give the same FAILURE body.
        run(new RunJobInfo().setJobHandler("noSuchJob"), ReturnT.FAILURE);
        run(new RunJobInfo().setJobHandler("failingJob"), ReturnT.FAILURE);
    }

    @Test
    void handsEachChunkToChildJobWithSerializedContext() throws Exception {
        run(new RunJobInfo().setJobHandler("chunkJob").setJobCode("CHUNK").setJobId(9L).setTenantId(3L)
                .setFailStrategy("RETRY"), ReturnT.SUCCESS);
        // Seven items in chunks of three give three children, run in order, each seeing only its
        // own items.
        assertThat(chunkJob.childContexts).extracting(ctx -> ctx.getAdditionInfo("items"))
                .containsExactly(List.of(1, 2, 3), List.of(4, 5, 6), List.of(7));
        // Each child's context is also expected to carry the value childJob under the childJob
        // key, an entry the test's writer does not add.
        assertThat(chunkJob.childContexts).allSatisfy(ctx -> assertThat(ctx.getAdditionInfo("childJob")).isEqualTo("childJob"));
        // Children take the parent's tenant 3.
        assertThat(chunkJob.childTenants).containsOnly(3L);
    }
}
