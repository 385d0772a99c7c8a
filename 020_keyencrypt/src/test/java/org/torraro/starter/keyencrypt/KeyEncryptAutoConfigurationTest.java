/*
 * Boots a minimal application with auto-configuration (DataSource excluded) and MockMvc, so the
 * starter's beans are tested through the Spring context. The cases cover a cipher round trip;
 * refusal of a wrong business key, a changed character or another secret key; binding to the
 * access token; the DO_NOTHING mode; EncryptAbleMap serialization; request-param map decryption;
 * and a Feign call that sees DO_NOTHING and then restores the caller's mode. The thread's
 * encryption mode and the bound request are shared state and are reset after each test.
 */
package org.torraro.starter.keyencrypt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import feign.Client;
import feign.Response;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.torraro.core.exception.EncryptionException;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.torraro.starter.keyencrypt.core.EncryptContext;
import org.torraro.starter.keyencrypt.core.EncryptType;
import org.torraro.starter.keyencrypt.core.EncryptionService;
import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.torraro.starter.keyencrypt.core.domain.DefaultKeyEncryptionService;
import org.torraro.starter.keyencrypt.json.map.EncryptAbleMap;
import org.torraro.starter.keyencrypt.json.map.EncryptAbleMaps;
import org.torraro.starter.keyencrypt.json.context.EncryptionContexts;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Bean;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The starter joined through its spring.factories: id round trip, map serialization, request
 * param map decryption and Feign isolation.
 */
@SpringBootTest(classes = KeyEncryptAutoConfigurationTest.App.class)
@AutoConfigureMockMvc
class KeyEncryptAutoConfigurationTest {

    /**
     * The same bean as namedEncryptionService, as idRoundTripsThroughTheChain asserts.
     */
    @Autowired
    private IEncryptionService encryptionService;
    @Autowired
    private EncryptionService namedEncryptionService;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private EchoClient echoClient;

    @AfterEach
    void reset() {
        // The ThreadLocal mode outlives a test on the same thread, so it is reset to ENCRYPT; the
        // request is also unbound so later ciphers use the empty token.
        EncryptContext.setEncryptType(EncryptType.ENCRYPT.name());
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void idRoundTripsThroughTheChain() {
        // No request is bound here, so the cipher is tied to the empty token and decrypts with the
        // same empty token.
        String cipher = encryptionService.encrypt("42", "order");
        assertThat(namedEncryptionService).isSameAs(encryptionService);
        assertThat(cipher).isNotEqualTo("42").startsWith("=").endsWith("=");
        assertThat(encryptionService.isCipher(cipher)).isTrue();
        assertThat(encryptionService.decrypt(cipher, "order", false)).isEqualTo("42");
    }

    @Test
    void wrongOrTamperedOrForeignCipherIsRefused() {
        String cipher = encryptionService.encrypt("42", "order");
        // The same cipher under a different business key is refused, with a message naming
        // BusinessKey.
        assertThatThrownBy(() -> encryptionService.decrypt(cipher, "user", false))
                .isInstanceOf(EncryptionException.class).hasMessageContaining("BusinessKey");
        char[] chars = cipher.toCharArray();
        // Index 3 is inside the wrapped text because index 0 is "="; the character toggles between
        // 'A' and 'B', so it always changes.
        chars[3] = chars[3] == 'A' ? 'B' : 'A';
        assertThatThrownBy(() -> encryptionService.decrypt(new String(chars), "order", false))
                .isInstanceOf(EncryptionException.class);
        // A cipher made with another secret key is refused, even with the same business key and
        // token.
        String foreign = new EncryptionService(new DefaultKeyEncryptionService(), "other-key").encrypt("42", "order");
        assertThatThrownBy(() -> encryptionService.decrypt(foreign, "order", false))
                .isInstanceOf(EncryptionException.class);
        assertThat(encryptionService.isCipher("42")).isFalse();
        // "==" has length 2, not more than 2, so it is not a cipher.
        assertThat(encryptionService.isCipher("==")).isFalse();
    }

    @Test
    void cipherOfAnotherTokenIsRefusedUnlessUserConflictIgnored() {
        // Binds a servlet request so that currentAccessToken reads this Authorization header.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer aaaa-1111-bbbb-2222");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        String cipher = encryptionService.encrypt("42", "");
        // Swaps the token after encrypting, so decryption now runs under a different user.
        request.removeHeader("Authorization");
        request.addHeader("Authorization", "Bearer cccc-3333-dddd-4444");
        assertThatThrownBy(() -> encryptionService.decrypt(cipher, "", false))
                .isInstanceOf(EncryptionException.class).hasMessageContaining("AccessToken");
        // With ignoreUserConflict set to true, the token is stripped without comparison and the
        // value comes back.
        assertThat(encryptionService.decrypt(cipher, "", true)).isEqualTo("42");
    }

    @Test
    void encryptionOffLeavesIdsPlain() {
        // In DO_NOTHING mode, encrypt returns its input as is.
        EncryptContext.setEncryptType(EncryptType.DO_NOTHING.name());
        assertThat(EncryptContext.isEncrypt()).isFalse();
        assertThat(encryptionService.encrypt("42", "")).isEqualTo("42");
    }

    @Test
    void encryptAbleMapIsWrittenWithMatchingValuesEncrypted() throws Exception {
        Map<String, Object> child = new LinkedHashMap<>();
        child.put("userId", "9");
        // The context chosen here decides which keys get encrypted: id, child.userId and the items
        // of ids are encrypted, while identity is not.
        EncryptAbleMap<String, Object> map = EncryptAbleMaps.of(EncryptionContexts.ofStKeyMatchPattern());
        map.put("id", 7L);
        map.put("identity", "x");
        map.put("child", child);
        map.put("ids", Arrays.asList(1, 2));

        // Read back as a tree so each field can be inspected and decrypted with the empty token
        // used at write time.
        JsonNode json = objectMapper.readTree(objectMapper.writeValueAsString(map));
        assertThat(encryptionService.decrypt(json.get("id").asText(), "", false)).isEqualTo("7");
        assertThat(json.get("identity").asText()).isEqualTo("x");
        assertThat(encryptionService.decrypt(json.at("/child/userId").asText(), "", false)).isEqualTo("9");
        // A list item is encrypted because it inherits the "ids" key path.
        assertThat(encryptionService.decrypt(json.at("/ids/1").asText(), "", false)).isEqualTo("2");

        // In DO_NOTHING mode processMap returns the map unchanged, so id is written as a plain
        // number.
        EncryptContext.setEncryptType(EncryptType.DO_NOTHING.name());
        json = objectMapper.readTree(objectMapper.writeValueAsString(map));
        assertThat(json.get("id").isNumber()).isTrue();
        // A plain map is never touched.
        assertThat(objectMapper.writeValueAsString(Collections.singletonMap("id", 7))).isEqualTo("{\"id\":7}");
    }

    @Test
    void encryptedRequestParamMapReachesControllerPlain() throws Exception {
        // No Authorization header is sent, so the request's token is empty and matches the token
        // used to make this cipher.
        String cipher = encryptionService.encrypt("42", "");
        mockMvc.perform(get("/params").param("id", cipher).param("name", "plain"))
                .andExpect(jsonPath("$.id").value("42"))
                .andExpect(jsonPath("$.name").value("plain"));
        // MockMvc runs the request on this thread, so the DO_NOTHING mode applies and the
        // parameter reaches the controller as cipher text.
        EncryptContext.setEncryptType(EncryptType.DO_NOTHING.name());
        mockMvc.perform(get("/params").param("id", cipher))
                .andExpect(jsonPath("$.id").value(cipher));
    }

    @Test
    void feignCallRunsWithDoNothingAndRestoresType() {
        // TO_STRING is set so the test can tell the caller's mode apart from the DO_NOTHING mode
        // seen during the call.
        EncryptContext.setEncryptType(EncryptType.TO_STRING.name());
        assertThat(echoClient.encryptType()).isEqualTo("DO_NOTHING");
        // After the call the caller's own mode is back.
        assertThat(EncryptContext.encryptType()).isEqualTo(EncryptType.TO_STRING);
    }

    /**
     * The URL is not contacted: the Client bean below answers in-process.
     */
    @FeignClient(name = "echo", url = "http://127.0.0.1:18210")
    interface EchoClient {
        @GetMapping("/encrypt-type")
        String encryptType();
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    @EnableFeignClients(clients = EchoClient.class)
    @RestController
    static class App {

        @GetMapping("/params")
        public Map<String, String> params(@Encrypt @RequestParam Map<String, String> params) {
            return params;
        }

        /**
         * Answers on the calling thread with the encryption type seen during the call.
         */
        @Bean
        public Client feignClient() {
            // The response body is the name of the calling thread's mode at the time of the call.
            return (request, options) -> Response.builder().status(200).request(request)
                    .headers(Collections.emptyMap())
                    .body(EncryptContext.encryptType().name(), StandardCharsets.UTF_8).build();
        }
    }
}
