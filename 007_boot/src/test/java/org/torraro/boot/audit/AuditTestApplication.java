/*
 * Boots a small Spring Boot application for the audit integration tests. Auto-configuration brings
 * in the module and the mapper scan registers this package's mappers. A capturing data-change
 * handler records what the interceptor passes on, and one GET endpoint is the operation-audit
 * target.
 */
package org.torraro.boot.audit;

import io.pelnetro.mybatis.domain.EntityTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.handler.DataChangeBaseHandler;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Test service: the module's auto-configurations, two generic mappers, one audited controller
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@MapperScan(basePackageClasses = AuditTestApplication.class)
public class AuditTestApplication {

    /** Records what the data-change interceptor hands on, next to the data-audit handler. */
    public static class CapturingHandler extends DataChangeBaseHandler {
        /**
         * Plain list shared with the tests, which clear it before each case and read it after the
         * calls.
         */
        final List<ChangeData> captured = new ArrayList<>();

        @Override
        public Boolean canProcess(EntityTable entityTable) {
            // Accepts every table, so each change the interceptor hands on is recorded.
            return true;
        }

        @Override
        protected void doProcess(EntityTable entityTable, List<ChangeData> changeDatas) {
            captured.addAll(changeDatas);
        }

        /**
         * Nothing to flush, since doProcess records changes as they arrive.
         */
        @Override
        public void doCommit() {
        }
    }

    @Bean
    CapturingHandler capturingHandler() {
        return new CapturingHandler();
    }

    @RestController
    public static class ItemController {
        @GetMapping("/audit-test/items/{id}")
        public Map<String, Object> get(@PathVariable("id") Long id) {
            // Returns a fixed phone so the test can check that the result is masked.
            return Map.of("id", id, "phone", "13812345678");
        }
    }
}
