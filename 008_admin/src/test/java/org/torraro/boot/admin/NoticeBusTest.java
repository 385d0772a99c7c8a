/*
 * End-to-end tests of the notice bus, run against a server on a random port and Redis. One test
 * publishes through the proxy interface and waits on the listener's queue. The others prepare a
 * batch by hand in the admin Redis database, post a notice to the receive endpoint, and poll Redis
 * for this receiver's membership in the success, skip or callback set, then delete the status key.
 * Tests clear the shared listener queue first because the listener bean lasts across tests in the
 * same context, and asynchronous results are observed by polling.
 */
package org.torraro.boot.admin;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.torraro.boot.admin.bus.receiver.service.NoticeReceiverService;
import org.torraro.boot.admin.registration.Registration;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.ExecuteNoneResult;
import org.torraro.core.redis.safe.ExecuteWithResult;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.ResponseEntity;

/**
 * Notice bus: publish through the admin stand-in (port 18170) and receive, registration, receiver branches
 */
@SpringBootTest(classes = AdminTestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class NoticeBusTest {

    @Autowired
    private AdminTestApplication.TestNoticePublisher testNoticePublisher;
    @Autowired
    private AdminTestApplication.TestListener listener;
    @Autowired
    private org.torraro.boot.admin.bus.publisher.NoticePublisher noticePublisher;
    @Autowired
    private NoticeReceiverService receiverService;
    @Autowired
    private Registration registration;
    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private TestRestTemplate restTemplate;
    @LocalServerPort
    private int port;

    @Test
    void publishedNoticeRunsListenerWithItsArguments() throws InterruptedException {
        listener.events.clear();
        testNoticePublisher.greet("alice", Arrays.asList(1L, 2L));
        // Waits up to 20 seconds; the list prints as [1, 2], which gives greet:alice[1, 2].
        assertThat(listener.events.poll(20, TimeUnit.SECONDS)).isEqualTo("greet:alice[1, 2]");
    }

    @Test
    void registrationComesFromDiscoveryRegistration() {
        assertThat(registration.getServiceName()).isEqualTo("admin-test");
        assertThat(registration.getVersion()).isEqualTo("1.0.0");
        assertThat(registration.getHost()).isEqualTo("127.0.0.1");
        // Must equal the random port this server actually listens on.
        assertThat(registration.getPort()).isEqualTo(port);
        assertThat(registration.getContext()).isEmpty();
    }

    @Test
    void topicWithoutListenerCountsAsSuccess() {
        // A confirmed batch in SENDING state whose topic has no listener still puts this receiver
        // in the success set.
        String batch = startBatch("SENDING", true);
        post(batch, "{\"topic\":\"admin-test.none\"}");
        await(() -> isMember(receiverService.successKey(batch)));
        finish(batch);
    }

    @Test
    void failingListenerFailsBatchAndCallsBackCompletedListeners() throws InterruptedException {
        listener.events.clear();
        String batch = startBatch("SENDING", true);
        // Each parameter value is itself JSON text, here a quoted string, nested inside the JSON
        // body.
        post(batch, "{\"topic\":\"admin-test.fail\",\"parameterMap\":{\"name\":\"\\\"bob\\\"\"}}");
        assertThat(listener.events.poll(10, TimeUnit.SECONDS)).isEqualTo("first:bob");
        assertThat(listener.events.poll(10, TimeUnit.SECONDS)).isEqualTo("second:bob");
        assertThat(listener.events.poll(10, TimeUnit.SECONDS)).isEqualTo("undo:bob");
        // the receiver ends by giving the batch keys their expiry in the admin database
        await(() -> db(() -> redisHelper.getRedisTemplate().getExpire(receiverService.statusKey(batch))) > 0);
        assertThat(isMember(receiverService.callbackKey(batch))).isTrue();
        // The listener's exception turns the whole batch status to FAIL.
        assertThat(receiverService.getStatus(redisHelper, batch)).isEqualTo("FAIL");
        assertThat(isMember(receiverService.successKey(batch))).isFalse();
        // A range of 0 to -1 reads the whole list, first element to last.
        List<String> log = db(() -> redisHelper.getRedisTemplate().opsForList().range(receiverService.logKey(batch), 0, -1));
        assertThat(log).anyMatch(line -> line.contains("[ERROR]") && line.contains("boom"));
        finish(batch);
    }

    @Test
    void failedBatchIsSkippedWithoutRunningListeners() {
        listener.events.clear();
        // Not confirmed: the receiver name is not added to the call set, and the status is already
        // FAIL.
        String batch = startBatch("FAIL", false);
        post(batch, "{\"topic\":\"admin-test.greet\",\"parameterMap\":{\"name\":\"\\\"carl\\\"\"}}");
        // Waiting for the skip set first means the receiver has made its decision, so an empty
        // queue afterwards shows no listener ran.
        await(() -> isMember(receiverService.skipKey(batch)));
        assertThat(listener.events).isEmpty();
        finish(batch);
    }

    private String startBatch(String status, boolean confirmed) {
        String batch = "test-" + UUID.randomUUID();
        // Writes in the same admin database that db reads later; the call set holds the receiver
        // names confirmed for this batch.
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteNoneResult) () -> {
            redisHelper.strSet(receiverService.statusKey(batch), status);
            if (confirmed) {
                redisHelper.setAdd(receiverService.callKey(batch), receiverService.receiverName(registration));
            }
        });
        return batch;
    }

    private void post(String batch, String notice) {
        // The batch number travels as a query parameter and the notice JSON as the request body.
        ResponseEntity<Void> response = restTemplate.postForEntity("/inner/bus/notice/receive?batchNumber=" + batch, notice, Void.class);
        assertThat(response.getStatusCode().is2xxSuccessful()).isTrue();
    }

    /**
     * Ends the receiver's status polling by removing the status key, as its expiry would.
     */
    private void finish(String batch) {
        db(() -> redisHelper.delKey(receiverService.statusKey(batch)));
    }

    private boolean isMember(String key) {
        // Boolean.TRUE.equals treats a null reply as false.
        return Boolean.TRUE.equals(db(() -> redisHelper.setIsmember(key, receiverService.receiverName(registration))));
    }

    /**
     * Runs one operation in the admin database through SafeRedisHelper and returns its result.
     */
    private <T> T db(ExecuteWithResult<T> operation) {
        return SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, operation);
    }

    private static void await(BooleanSupplier condition) {
        // Polls every 100 ms for up to 15 seconds and fails the test on timeout; an interrupt is
        // restored and polling goes on.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertThat(System.currentTimeMillis()).as("condition not met in time").isLessThan(deadline);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
