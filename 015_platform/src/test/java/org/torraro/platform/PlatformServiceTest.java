/*
 * Boots the whole platform service on a random port and drives its endpoints through MockMvc,
 * checking results both in the JSON replies and directly in the database through JdbcTemplate.
 * Requests that need a login go through signedIn, which adds the user header for user 7 of tenant
 * 0, and save builds on it to post a customer configuration and parse the reply. The notice test
 * shares state with the imported NoticeReceivers bean through its queue, polling events in the
 * order the listeners add them. The data-writing tests key their rows on random UUID-based values,
 * so repeated runs against the same database do not collide.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import io.pelnetro.core.oauth.DetailsHelper;
import org.torraro.boot.admin.bus.listener.annotation.NoticeListener;
import org.torraro.boot.admin.bus.listener.annotation.NoticeParameter;
import org.torraro.boot.admin.bus.publisher.NoticePublisher;
import org.torraro.boot.admin.registration.Registration;
import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.redis.RedisHelper;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.platform.infra.encrypt.Encrypt;
import org.torraro.platform.infra.mapper.CustomerConfigMapper;

/**
 * The platform service against the local PostgreSQL and Redis: its jobs over HTTP and the framework rules they rest on.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@Import(PlatformServiceTest.NoticeReceivers.class)
class PlatformServiceTest {

    /**
     * Header value that signedIn sends: user 7, tenant 0, role 1; the tests check createdBy = 7
     * and the user-7 profile values against it.
     */
    private static final String USER = "{\"userId\":7,\"username\":\"admin\",\"tenantId\":0,\"organizationId\":0,\"roleId\":1,\"language\":\"zh_CN\"}";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ApplicationContext context;
    @Autowired
    private NoticeReceivers receivers;
    /**
     * Port the embedded server got at random; the notice test expects the service registration to
     * advertise this same port.
     */
    @LocalServerPort
    private int port;

    /**
     * Plain mapper used only to read reply bodies into JSON trees.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private MockHttpServletRequestBuilder signedIn(MockHttpServletRequestBuilder request) {
        return request.header(DetailsHelper.USER_HEADER, USER);
    }

    /**
     * Demands HTTP 200 even for the stale and forged-token saves, so those refusals arrive as code
     * and failed fields in a 200 body, not as an error status.
     */
    private JsonNode save(String body) throws Exception {
        String answer = mockMvc.perform(signedIn(post("/v1/customer-configs/save")).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return objectMapper.readTree(answer);
    }

    @Test
    void startsWithTheFrameworkAndThePartsJoined() {
        // getBean throws when no bean of the type exists, so a missing mapper, client or helper
        // fails here before isNotNull is reached.
        assertThat(context.getBean(CustomerConfigMapper.class)).isNotNull();
        assertThat(context.getBean(ProfileClient.class)).isNotNull();
        assertThat(context.getBean(RedisHelper.class)).isNotNull();
        // count(*) always yields a number, so this passes exactly when the table exists and can be
        // queried.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM hpfm_customer_config", Long.class)).isNotNull();
    }

    @Test
    void customerConfigIsSavedAndTheLatestIsShown() throws Exception {
        // A unique channel proves that the row shown by the GET below is the one this test just
        // saved.
        String channel = "c-" + UUID.randomUUID();
        JsonNode created = save("{\"customerChannel\":\"" + channel + "\",\"policyLawChannel\":\"law\"}");
        // A new row starts at version 1 and takes createdBy from the header's userId 7.
        assertThat(created.path("id").asLong()).isPositive();
        assertThat(created.path("objectVersionNumber").asLong()).isEqualTo(1);
        assertThat(created.path("createdBy").asLong()).isEqualTo(7);

        // The GET returns the latest config together with the same _token that the save returned.
        mockMvc.perform(signedIn(get("/v1/customer-configs")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.customerChannel").value(channel))
                .andExpect(jsonPath("$._token").value(created.path("_token").asText()));

        // an update must carry the token and version the query gave
        JsonNode updated = save("{\"id\":" + created.path("id").asLong() + ",\"_token\":\"" + created.path("_token").asText()
                + "\",\"objectVersionNumber\":1,\"customerChannel\":\"" + channel + "-2\"}");
        // An update sent with version 1 succeeds and raises the version to 2.
        assertThat(updated.path("objectVersionNumber").asLong()).isEqualTo(2);
        // a save with the old version changes no row and is refused
        JsonNode stale = save("{\"id\":" + created.path("id").asLong() + ",\"_token\":\"" + created.path("_token").asText()
                + "\",\"objectVersionNumber\":1,\"customerChannel\":\"stale\"}");
        // This save still sends version 1, which is now stale after the update above.
        assertThat(stale.path("code").asText()).isEqualTo("error.data.changed");
        // The row keeps the update's channel; policy_law_channel, absent from the update body, is
        // expected to be null, and created_by still holds 7.
        assertThat(jdbcTemplate.queryForMap("SELECT customer_channel, policy_law_channel, created_by FROM hpfm_customer_config WHERE id = ?",
                created.path("id").asLong()))
                .containsEntry("customer_channel", channel + "-2").containsEntry("policy_law_channel", null).containsEntry("created_by", 7L);
    }

    @Test
    void customerConfigRefusesAForeignToken() throws Exception {
        // A made-up token on id 1 is refused with failed=true and the token-invalid code, whatever
        // that row holds.
        JsonNode refused = save("{\"id\":1,\"_token\":\"forged\",\"customerChannel\":\"x\"}");
        assertThat(refused.path("failed").asBoolean()).isTrue();
        assertThat(refused.path("code").asText()).isEqualTo(SecurityTokenHelper.ERROR_TOKEN_INVALID);
    }

    @Test
    void profileValuesArePagedAndSortedByLevel() throws Exception {
        // Key is T plus the first 8 UUID characters in upper case, so profile names differ between
        // runs.
        String key = "T" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        // Two profiles, each with a GLOBAL value and USER values for users 7 and 8, so user 7 sees
        // 2 values per profile, 4 in all; profileName=key is expected to match both names. With
        // size 3 and sort by profileName descending, page 0 holds B, B, A and zero-based page 1
        // holds the one remaining A, which the assertions check.
        for (String name : new String[]{key + "_A", key + "_B"}) {
            // RETURNING profile_id hands back the generated key, which the value rows below need.
            Long profileId = jdbcTemplate.queryForObject("INSERT INTO hpfm_profile (profile_name, description, tenant_id) VALUES (?, ?, 0) RETURNING profile_id",
                    Long.class, name, "desc " + name);
            jdbcTemplate.update("INSERT INTO hpfm_profile_value (profile_id, level_code, level_value, value) VALUES (?, 'GLOBAL', 'GLOBAL', 'g')", profileId);
            jdbcTemplate.update("INSERT INTO hpfm_profile_value (profile_id, level_code, level_value, value) VALUES (?, 'USER', '7', 'mine')", profileId);
            jdbcTemplate.update("INSERT INTO hpfm_profile_value (profile_id, level_code, level_value, value) VALUES (?, 'USER', '8', 'other')", profileId);
        }
        // user 7 sees the global and their own values of both profiles, not user 8's
        mockMvc.perform(signedIn(get("/v1/0/profiles-extend/value")).param("userId", "7").param("profileName", key)
                        .param("page", "1").param("size", "3").param("sort", "profileName,desc"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.totalElements").value(4))
                .andExpect(jsonPath("$.totalPages").value(2))
                .andExpect(jsonPath("$.number").value(1))
                .andExpect(jsonPath("$.content.length()").value(1))
                .andExpect(jsonPath("$.content[0].profileName").value(key + "_A"));
        // For _B, user 7 gets their own USER value; user 9 has no USER row and falls back to the
        // GLOBAL value g.
        assertThat(context.getBean(ProfileClient.class).getProfileValueByOptions(0L, 7L, null, key + "_B")).isEqualTo("mine");
        assertThat(context.getBean(ProfileClient.class).getProfileValueByOptions(0L, 9L, null, key + "_B")).isEqualTo("g");
    }

    @Test
    void aJobNeedingALoginRefusesARequestWithoutTheUserHeader() throws Exception {
        // Without the user header the reply is 401 with failed=true in the body.
        mockMvc.perform(get("/v1/customer-configs"))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.failed").value(true));
        // The profile endpoint refuses too, even though userId is passed as a parameter.
        mockMvc.perform(get("/v1/0/profiles-extend/value").param("userId", "7"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void aNoticePublishedThroughTheAdminServiceReachesBothReceiversAndAMissingParameterFailsTheBatch() throws Exception {
        // The registration is expected to carry the service name, the loopback host and the random
        // server port.
        Registration registration = context.getBean(Registration.class);
        assertThat(registration.getServiceName()).isEqualTo("torraro-platform");
        assertThat(registration.getHost()).isEqualTo("127.0.0.1");
        assertThat(registration.getPort()).isEqualTo(port);

        // the admin stand-in (port 18170) calls the service back; both receivers of the topic run
        context.getBean(NoticePublisher.class).build("platform-test.greet").setParameter("name", "alice").publish();
        // poll waits up to 30 seconds and returns null on timeout, which fails the equality; the
        // test expects first to run before second, which has order = 1.
        assertThat(receivers.events.poll(30, TimeUnit.SECONDS)).isEqualTo("first:alice");
        assertThat(receivers.events.poll(30, TimeUnit.SECONDS)).isEqualTo("second:alice");

        // without the required name the second fails: the batch turns FAIL in Redis db 4 and the first one is called back
        context.getBean(NoticePublisher.class).build("platform-test.greet").publish();
        // first runs with a null name; second's required parameter is missing, so second adds
        // nothing and undo, named by first's onFailed, runs with the same null.
        assertThat(receivers.events.poll(30, TimeUnit.SECONDS)).isEqualTo("first:null");
        assertThat(receivers.events.poll(30, TimeUnit.SECONDS)).isEqualTo("undo:null");
    }

    @Test
    void aCallersMistakeIsAClientError() throws Exception {
        // a missing required parameter, a missing body, a path variable or parameter of the wrong type
        MockHttpServletRequestBuilder[] mistakes = {
                post("/v1/0/menu/starter/menus-by-route").contentType(MediaType.APPLICATION_JSON).content("{}"),
                post("/v1/0/menu/starter/menus-by-route").param("level", "site").contentType(MediaType.APPLICATION_JSON),
                get("/v1/employee/extend/x/employees/mobile").param("mobile", "13800000000"),
                put("/v1/websocket/send-by-user").param("userId", "x").param("key", "k").param("message", "m")};
        // Each mistake is sent signed in, so the 400 comes from the mistake itself and not from a
        // missing login, which would give 401.
        for (MockHttpServletRequestBuilder mistake : mistakes) {
            mockMvc.perform(signedIn(mistake))
                    .andExpect(status().isBadRequest())
                    .andExpect(jsonPath("$.failed").value(true))
                    .andExpect(jsonPath("$.message").isNotEmpty());
        }
    }

    @Test
    void encryptMainVerifiesItsOwnSignature() throws Exception {
        // Kept so the real stdout can be put back afterwards.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on and the stream is UTF-8, so the non-ASCII labels read back intact from
        // the buffer.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Encrypt.main(new String[0]);
        } finally {
            // Restored in finally, so an exception from main cannot leave later tests writing into
            // the buffer.
            System.setOut(original);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Encrypt.main prints these labels, and the last one must show the verification result
        // true.
        assertThat(printed).contains("AES=", "密码文：", "明文的摘要=", "发出的签名=", "对方验证签名结果:true");
    }

    /** Two receivers of one topic; the second needs a name. */
    static class NoticeReceivers {
        /**
         * Listeners add to this queue and the test thread polls it; LinkedBlockingQueue is
         * thread-safe and unbounded.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        /**
         * onFailed names the method in this class that is called back when the batch fails.
         */
        @NoticeListener(topic = "platform-test.greet", onFailed = "undo")
        public void first(String name) {
            events.add("first:" + name);
        }

        @NoticeListener(topic = "platform-test.greet", order = 1)
        public void second(@NoticeParameter(required = true) String name) {
            events.add("second:" + name);
        }

        /**
         * Has no listener annotation, so it runs only as first's onFailed callback and receives
         * first's parameter.
         */
        public void undo(String name) {
            events.add("undo:" + name);
        }
    }
}
