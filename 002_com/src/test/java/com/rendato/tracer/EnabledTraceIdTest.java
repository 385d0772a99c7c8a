package com.rendato.tracer;

import static org.assertj.core.api.Assertions.assertThat;

import com.alipay.sofa.tracer.plugins.datasource.DBType;
import com.rendato.tracer.annotation.EnabledTraceId;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

class EnabledTraceIdTest {

    @Configuration
    @EnabledTraceId
    static class App {
    }

    @Test
    void enabledTraceIdMapsDmToOracle() {
        // Relies on no earlier context in the same JVM having added DM already.
        assertThat(DBType.getSupportedDbTypes()).doesNotContain("DM");
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(App.class)) {
            assertThat(DBType.getSupportedDbTypes()).contains("DM");
        }
    }
}
