/*
 * Test application that turns on auto-configuration and publisher proxies. It declares one
 * publisher interface whose greet call publishes to admin-test.greet, and one listener bean that
 * records each call in a queue for the tests to poll.
 */
package org.torraro.boot.admin;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.torraro.boot.admin.bus.listener.annotation.NoticeListener;
import org.torraro.boot.admin.bus.listener.annotation.NoticeParameter;
import org.torraro.boot.admin.bus.publisher.annotation.EnableNoticePublisher;
import org.torraro.boot.admin.bus.publisher.annotation.NoticePublisher;
import org.torraro.boot.admin.bus.publisher.annotation.NoticeTopic;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * Test application: the part's auto-configuration, one publisher interface and one listener bean
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableNoticePublisher
public class AdminTestApplication {

    @Bean
    public TestListener testListener() {
        return new TestListener();
    }

    @NoticePublisher
    public interface TestNoticePublisher {

        @NoticeTopic(topic = "admin-test.greet", name = "Greet")
        void greet(String name, List<Long> ids);
    }

    public static class TestListener {

        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @NoticeListener(topic = "admin-test.greet")
        public void onGreet(@NoticeParameter(required = true) String name, List<Long> ids) {
            events.add("greet:" + name + ids);
        }

        /**
         * The tests expect this listener to run before second, which has order 1, and expect undo,
         * named here as the failure callback, to run after second throws.
         */
        @NoticeListener(topic = "admin-test.fail", onFailed = "undo")
        public void first(String name) {
            events.add("first:" + name);
        }

        @NoticeListener(topic = "admin-test.fail", order = 1)
        public void second(String name) {
            events.add("second:" + name);
            // The test looks for this message in the batch's ERROR log lines.
            throw new IllegalStateException("boom");
        }

        public void undo(String name) {
            events.add("undo:" + name);
        }
    }
}
