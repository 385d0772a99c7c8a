/*
 * Starts a minimal web app whose one controller answers "ok" on a blocked and an unblocked GET
 * path, then checks through MockMvc how requests are answered depending on where they appear to
 * come from. A remote caller on the blocked path gets 404 with an access-denied body. The
 * unblocked path, and callers at MockMvc's default loopback address, get 200. A loopback socket is
 * still refused when X-Forwarded-For or X-Real-IP names another host.
 */
package com.rendato.security;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * BLOCKED_API_PATHS is set for this module's test run in its pom.
 */
@SpringBootTest(classes = BlockedPathTest.App.class)
@AutoConfigureMockMvc
class BlockedPathTest {

    /**
     * Scanning points at a package named none, so the context holds App and auto-configured beans
     * rather than classes found by scanning.
     */
    @SpringBootApplication(scanBasePackages = "none")
    @RestController
    static class App {
        @GetMapping({"/v1/admin/secret", "/v1/open"})
        public String hello() {
            return "ok";
        }
    }

    @Autowired
    private MockMvc mockMvc;

    private static RequestPostProcessor remote(String forwardedFor) {
        return request -> {
            // Replaces the loopback default so the request counts as remote; the forwarded header
            // is added only when one is given.
            request.setRemoteAddr("203.0.113.7");
            if (forwardedFor != null) {
                request.addHeader("X-Forwarded-For", forwardedFor);
            }
            return request;
        };
    }

    @Test
    void blockedPathAnswers404ForRemoteCaller() throws Exception {
        mockMvc.perform(get("/v1/admin/secret").with(remote(null)))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Access Denied: /v1/admin/secret is forbidden"));
    }

    @Test
    void unblockedPathAndLocalCallerPass() throws Exception {
        mockMvc.perform(get("/v1/open").with(remote(null))).andExpect(status().isOk());
        mockMvc.perform(get("/v1/admin/secret")).andExpect(status().isOk());
    }

    @Test
    void localSocketWithForeignForwardedHopIsBlocked() throws Exception {
        mockMvc.perform(get("/v1/admin/secret").header("X-Forwarded-For", "127.0.0.1, 198.51.100.2"))
                .andExpect(status().isNotFound());
        mockMvc.perform(get("/v1/admin/secret").header("X-Real-IP", "198.51.100.2"))
                .andExpect(status().isNotFound());
    }
}
