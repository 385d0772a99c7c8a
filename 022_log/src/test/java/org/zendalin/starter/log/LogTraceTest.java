package org.zendalin.starter.log;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import feign.RequestTemplate;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.zendalin.starter.log.interceptor.FeignInterceptor;

@SpringBootTest(classes = LogTraceTest.App.class, properties = "spring.application.name=demo")
@AutoConfigureMockMvc
class LogTraceTest {

    static RequestTemplate forwarded;

    @SpringBootApplication(scanBasePackages = "none")
    @RestController
    static class App {
        @Autowired
        FeignInterceptor feignInterceptor;

        @GetMapping("/trace")
        public String trace() {
            forwarded = new RequestTemplate();
            feignInterceptor.apply(forwarded);
            return MDC.get("traceId");
        }
    }

    @Autowired
    private MockMvc mockMvc;

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void incomingSw8GivesTraceIdAndIsPassedOnWithOwnServiceName() throws Exception {
        String sw8 = "1-" + b64("trace-1") + "-" + b64("seg") + "-0-" + b64("caller") + "-" + b64("v") + "-x-y";
        mockMvc.perform(get("/trace").header("ns-sw8", sw8))
                .andExpect(status().isOk())
                .andExpect(header().string("traceId", "trace-1"));
        String passedOn = forwarded.headers().get("ns-sw8").iterator().next();
        assertThat(passedOn.split("-")[4]).isEqualTo(b64("demo"));
        assertThat(MDC.get("traceId")).isNull();
    }

    @Test
    void sw8WithAnUnencodedTraceIdGetsAGeneratedOne() throws Exception {
        mockMvc.perform(get("/trace").header("sw8", "1-trace_1-seg"))
                .andExpect(status().isOk())
                .andExpect(header().exists("traceId"));
    }

    @Test
    void missingSw8IsGeneratedAndPassedOn() throws Exception {
        String traceId = mockMvc.perform(get("/trace").header("sw8", " "))
                .andReturn().getResponse().getHeader("traceId");
        String sw8 = forwarded.headers().get("sw8").iterator().next();
        String[] parts = sw8.split("-");
        assertThat(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8)).isEqualTo(traceId);
        assertThat(parts[4]).isEqualTo(b64("demo"));
    }
}
