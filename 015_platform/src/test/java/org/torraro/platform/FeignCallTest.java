/*
 * Calls UserFeign through the application context, with the Feign client replaced by one that
 * echoes the request back, and checks what went out. The echoed body is the first sw8 header
 * value, a space, then the sent body. Each pass of the loop sets a new log trace context, so a
 * match on every pass proves the header is taken from the current context for each call. The
 * literal "7" in the echoed body shows the map value went out exactly as it was set.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;

import feign.Client;
import feign.Response;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.zendalin.starter.log.filter.LogTraceContext;
import org.zendalin.starter.log.util.ContextUtils;

import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;
import org.torraro.platform.infra.feign.UserFeign;
import org.torraro.starter.keyencrypt.json.context.EncryptionContexts;
import org.torraro.starter.keyencrypt.json.map.EncryptAbleMaps;

/**
 * The program's Feign calls under its own settings (circuit breaker on): each carries the caller's sw8 header and no id
 * ciphers. The client below answers with the sw8 header and the body it was sent.
 */
@SpringBootTest
class FeignCallTest {

    @Autowired
    private UserFeign userFeign;

    @AfterEach
    void clear() {
        // Clears the trace context so a value set here does not leak into later tests on the same
        // thread.
        ContextUtils.clearContext();
    }

    @Test
    void aFeignCallCarriesTheCallersTraceAndPlainIds() {
        for (String trace : new String[]{"A", "B", "C"}) {
            ContextUtils.setCurrentContext(new LogTraceContext().setTraceId(trace).setSw8Name("sw8").setSw8Value("1-" + trace + "-x"));
            Map<String, String> config = EncryptAbleMaps.of(EncryptionContexts.ofStKeyMatchPattern());
            config.put("userId", "7");
            RsEmloyeeSyncToIamDTO dto = new RsEmloyeeSyncToIamDTO();
            dto.setConfigMap(config);
            // For trace B, the expected text is 1-B-x, then a space, then the JSON body with
            // userId still "7".
            assertThat(userFeign.createUserBindMemberRole(0L, dto).getBody()).isEqualTo("1-" + trace + "-x {\"configMap\":{\"userId\":\"7\"}}");
        }
    }

    @TestConfiguration
    static class EchoClient {

        @Bean
        public Client feignClient() {
            // A request without an sw8 header yields an empty string, so the echoed text would
            // start with the space.
            return (request, options) -> Response.builder().status(200).request(request).headers(Collections.emptyMap())
                    .body(request.headers().getOrDefault("sw8", Collections.emptyList()).stream().findFirst().orElse("") + " "
                            + new String(request.body(), StandardCharsets.UTF_8), StandardCharsets.UTF_8).build();
        }
    }
}
