package org.torraro.tracer.reporter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alipay.common.tracer.core.SofaTracer;
import com.alipay.common.tracer.core.context.span.SofaTracerSpanContext;
import com.alipay.common.tracer.core.span.SofaTracerSpan;
import com.alipay.sofa.tracer.plugins.datasource.SmartDataSource;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The redis reporter as a service joins it: SQL spans of a request through the proxied data source
 * land in Redis only for a user whose token is being traced.
 */
@SpringBootTest(classes = RedisReporterTest.App.class, properties = {
        "spring.main.web-application-type=none",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/torraro",
        "spring.datasource.username=torraro", "spring.datasource.password=torraro",
        "torraro.trace.redis-reporter.enable=true", "torraro.trace.redis-reporter.report-size-limit=2"})
class RedisReporterTest {

    @Autowired
    private DataSource dataSource;
    @Autowired
    private UserDetailsTransferFilter filter;
    @Autowired
    private RedisSender<SofaTracerSpan> redisSender;
    @Autowired
    private ReporterProperties properties;
    @Autowired
    private RedisHelper redisHelper;

    @Test
    void spanOfTracedUserPushedToItsGroup() throws Exception {
        reporterDb().delete("hadm:trace-group:test-g1");
        reporterDb().opsForValue().set("hadm:trace-group-id:0:7:tok-traced", "test-g1");
        reporterDb().delete("hadm:trace-group-id:0:8:tok-other");
        assertThat(dataSource).isInstanceOf(SmartDataSource.class);

        request(8, "tok-other");
        request(7, "tok-traced");

        List<String> reported = null;
        for (int i = 0; i < 50 && (reported == null || reported.isEmpty()); i++) {
            Thread.sleep(100);
            reported = reporterDb().opsForList().range("hadm:trace-group:test-g1", 0, -1);
        }
        Thread.sleep(300);
        reported = reporterDb().opsForList().range("hadm:trace-group:test-g1", 0, -1);
        assertThat(reported).hasSize(1);
        assertThat(reported.get(0)).contains("\"traceGroupId\":\"test-g1\"", "\"traceId\"");
    }

    @Test
    void pushesStopAboveReportSizeLimit() {
        reporterDb().delete("hadm:trace-group:test-g2");
        for (int i = 0; i < 4; i++) {
            redisSender.send(span("test-g2"));
        }
        assertThat(reporterDb().opsForList().size("hadm:trace-group:test-g2"))
                .isEqualTo(properties.getReportSizeLimit() + 1L);
        assertThatThrownBy(() -> redisSender.send(span(null))).isInstanceOf(IllegalStateException.class);
    }

    private void request(long userId, String token) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/v1/demo");
        request.addHeader("X-Torraro-User", "{\"userId\":" + userId + ",\"username\":\"u\",\"tenantId\":0}");
        request.addHeader("Authorization", "Bearer " + token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            filter.doFilter(request, new MockHttpServletResponse(),
                    (req, res) -> new JdbcTemplate(dataSource).queryForObject("select 1", Integer.class));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    /**
     * The reporter's database, torraro.trace redis-database (default 4), read directly.
     */
    private RedisTemplate<String, String> reporterDb() {
        return redisHelper.getRedisTemplate(TorraRoService.Admin.REDIS_DB);
    }

    private static SofaTracerSpan span(String traceGroupId) {
        SofaTracer tracer = new SofaTracer.Builder("test").build();
        return new SofaTracerSpan(tracer, System.currentTimeMillis(), "select", SofaTracerSpanContext.rootStart(),
                traceGroupId == null ? Collections.emptyMap() : Collections.singletonMap("traceGroupId", traceGroupId));
    }

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }
}
