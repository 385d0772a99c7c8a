/*
 * Integration tests that run the whole service on a random port and drive it with MockMvc requests
 * carrying a user header. They then check the effects in PostgreSQL, in the Redis batch counters
 * and over HTTP. Each RS test works in a freshly inserted tenant under random codes, so rows left
 * from earlier runs do not disturb the counts. After a refresh, the tests poll row counts with
 * waitFor before reading pages. The RS tests load personnel into the interface service and read
 * created users back from the iam service, the OA tests share one tenant set up once before all
 * tests, and the websocket test connects two real clients.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import io.pelnetro.core.oauth.DetailsHelper;
import org.torraro.core.redis.RedisHelper;

/**
 * HR diffs through the running service against the local PostgreSQL and Redis: the RS employee sync
 * against the stand-ins torraro-interface and torraro-iam (`stubs/start --stubs-only`), the example unit's diffs
 * against the OA database `oa` (created here through the torraro superuser), and websocket sends to connected clients.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HrDiffTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RedisHelper redisHelper;
    @LocalServerPort
    private int port;
    /**
     * The base URIs of the interface and iam services are read from the simple discovery client
     * configuration.
     */
    @Value("${spring.cloud.discovery.client.simple.instances.torraro-interface[0].uri}")
    private String interfaceUri;
    @Value("${spring.cloud.discovery.client.simple.instances.torraro-iam[0].uri}")
    private String iamUri;
    /**
     * JDBC URL of the oa database, which the BeforeAll method opens directly to create and fill
     * its tables.
     */
    @Value("${torraro.platform.oa.url}")
    private String oaUrl;

    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Plain JDK client for talking to the external services outside MockMvc.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    /** OA tenant: units 儿研所眼科 (EYS101, under the company) and 内科 (BJETYY102); employee OA1 is in the platform. */
    private long oaTenant;
    /**
     * A random prefix such as O1234567 makes the OA employee numbers (O12345671, O12345672) unique
     * in the shared hpfm_employee table across runs.
     */
    private final String oa = "O" + ThreadLocalRandom.current().nextInt(1_000_000, 9_999_999);

    /**
     * The PER_CLASS lifecycle lets this non-static method use the injected beans, and it runs once
     * before all tests.
     */
    @BeforeAll
    void oaDatabaseAndPlatformRows() throws Exception {
        // PostgreSQL's CREATE DATABASE has no IF NOT EXISTS, so pg_database is checked first.
        if (jdbc.queryForList("SELECT 1 FROM pg_database WHERE datname = 'oa'").isEmpty()) {
            jdbc.execute("CREATE DATABASE oa");
        }
        try (Connection connection = DriverManager.getConnection(oaUrl, "torraro", "torraro"); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS Department (DeptID VARCHAR(60), DeptCode VARCHAR(60), DeptName VARCHAR(255))");
            statement.execute("CREATE TABLE IF NOT EXISTS Employee (EmplID VARCHAR(60), EmplNO VARCHAR(60), EmplName VARCHAR(255), DeptID VARCHAR(60))");
            // The tables are emptied on each run so the OA side holds exactly two departments and
            // two employees, the counts of 2 that the refresh tests wait for.
            statement.execute("DELETE FROM Employee; DELETE FROM Department");
            statement.execute("INSERT INTO Department VALUES ('101', 'D101', '儿研所眼科'), ('102', 'D102', '内科')");
            statement.execute("INSERT INTO Employee VALUES ('1', '" + oa + "1', '张三', '101'), ('2', '" + oa + "2', '李四', '102')");
        }
        // Only OA employee 1, in department 101, gets a platform counterpart, assigned to unit
        // EYS101. OA employee 2 has none, which the employee diff test relies on.
        oaTenant = tenant();
        long company = unit(oaTenant, oa + "C", "公司", "C", null);
        long eys = unit(oaTenant, "EYS101", "眼科", "D", company);
        unit(oaTenant, "BJETYY102", "内科", "D", company);
        long employee = id("INSERT INTO hpfm_employee (tenant_id, employee_num, name) VALUES (?, ?, '张三') RETURNING employee_id", oaTenant, oa + "1");
        jdbc.update("INSERT INTO hpfm_employee_assign (tenant_id, employee_id, unit_id, primary_position_flag) VALUES (?, ?, ?, 1)", oaTenant, employee, eys);
    }

    @Test
    void rsDiffRefreshOverHttpRecordsTheDiffAndCreatesTheMissingEmployeeWithItsUser() throws Exception {
        // A fresh random code and tenant keep the units, position and employee numbers clear of
        // other runs.
        String k = "R" + ThreadLocalRandom.current().nextInt(1_000_000, 9_999_999);
        long tenant = rsTenant(k, true);
        // Three RS rows: k001 matches the platform employee, k002 is unknown to the platform, and
        // k003 sits in department code NOPE, which no unit has.
        loadRs(k + "001", "张三", k + "D", k + "002", "李四", k + "D", k + "003", "王五", "NOPE");

        call(tenant, get("/v1/" + tenant + "/employee-rs-diffs/refresh"));
        // The diff rows are polled for rather than read right after the refresh call.
        waitFor(() -> count("SELECT count(*) FROM hpfm_employee_rs_diff WHERE tenant_id = ?", tenant) == 3);

        JsonNode page = call(tenant, get("/v1/" + tenant + "/employee-rs-diffs"));
        assertThat(page.path("totalElements").asLong()).isEqualTo(3);
        Map<String, JsonNode> rows = new java.util.HashMap<>();
        page.path("content").forEach(row -> rows.put(row.path("employeeNum").asText(), row));
        // present and the same: 0; new: 2, created with its user; unit unknown: 3 with the reason
        assertThat(rows.get(k + "001").path("synStatus").asText()).isEqualTo("0");
        // sysUnitName is the name of department kD created in rsTenant, not the RS department name
        // "b".
        assertThat(rows.get(k + "001").path("sysUnitName").asText()).isEqualTo("部门" + k);
        assertThat(rows.get(k + "002").path("synStatus").asText()).isEqualTo("2");
        assertThat(rows.get(k + "002").path("sysName").asText()).isEqualTo("李四");
        // userCount 1 shows that one user was linked to the new employee, because this tenant has
        // the user-generation flag set to 1.
        assertThat(rows.get(k + "002").path("userCount").asText()).isEqualTo("1");
        assertThat(rows.get(k + "003").path("synStatus").asText()).isEqualTo("3");
        assertThat(rows.get(k + "003").path("failReason").asText()).isEqualTo("当前部门不存在!部门代码为:NOPE");

        // The joins prove that the new employee got three things: an assignment with the
        // configured position kP, an extend row with a 32-character hex MD5 and confirm flag 1,
        // and an employee-user link.
        Map<String, Object> created = jdbc.queryForMap("SELECT e.employee_id, a.unit_id, p.position_code, x.rs_employee_md5, x.confirm_flag, u.user_id"
                + " FROM hpfm_employee e JOIN hpfm_employee_assign a ON a.employee_id = e.employee_id JOIN hpfm_position p ON p.position_id = a.position_id"
                + " JOIN ibda_employee_extend x ON x.employee_id = e.employee_id JOIN hpfm_employee_user u ON u.employee_id = e.employee_id"
                + " WHERE e.tenant_id = ? AND e.employee_num = ?", tenant, k + "002");
        assertThat(created).containsEntry("position_code", k + "P").containsEntry("confirm_flag", "1");
        assertThat((String) created.get("rs_employee_md5")).hasSize(32);
        // Reads the users the iam service now holds and picks the one whose loginName is the
        // employee number. If none exists, userId stays 0 and the check below fails.
        JsonNode users = send(iamUri + "/_data/users", null);
        long userId = 0;
        for (JsonNode user : users) {
            if ((k + "002").equals(user.path("loginName").asText())) {
                userId = user.path("id").asLong();
            }
        }
        assertThat(created.get("user_id")).isEqualTo(userId);
        // The row with an unknown department stays a diff only, and no employee is created for it.
        assertThat(count("SELECT count(*) FROM hpfm_employee WHERE tenant_id = ? AND employee_num = ?", tenant, k + "003")).isZero();
    }

    @Test
    void rsSyncJobNumbersBatchesKeepsThreeOlderOnesAndCreatesAPresentEmployeeOnlyOnce() throws Exception {
        String k = "J" + ThreadLocalRandom.current().nextInt(1_000_000, 9_999_999);
        // User generation is off for this tenant (flag 0).
        long tenant = rsTenant(k, false);
        loadRs(k + "005", "赵六", k + "D");
        // Five runs through the scheduler endpoint produce batches 0 to 4.
        for (int run = 0; run < 5; run++) {
            assertThat(runJob(tenant)).isEqualTo("SUCCESS");
        }
        // batch 0 created the employee (2, now removed with its batch); later batches find it present and the same (0)
        assertThat(jdbc.queryForList("SELECT batch_num || ':' || del_flag || ':' || syn_status FROM hpfm_employee_rs_diff WHERE tenant_id = ? ORDER BY batch_num",
                String.class, tenant)).containsExactly("1:1:0", "2:1:0", "3:1:0", "4:0:0");
        assertThat(count("SELECT count(*) FROM hpfm_employee WHERE tenant_id = ? AND employee_num = ?", tenant, k + "005")).isEqualTo(1);
        // The Redis counter holds the latest batch number, which is 4 after five runs starting at
        // 0.
        assertThat(redisHelper.strGet("employee:rs:diff:batch:num:" + tenant)).isEqualTo("4");

        // without the cached number the next batch follows the highest current one in the table
        redisHelper.delKey("employee:rs:diff:batch:num:" + tenant);
        assertThat(runJob(tenant)).isEqualTo("SUCCESS");
        // Only batch 5 remains undeleted, and the counter is written back as 5.
        assertThat(jdbc.queryForList("SELECT batch_num FROM hpfm_employee_rs_diff WHERE tenant_id = ? AND del_flag = '0'", Integer.class, tenant)).containsExactly(5);
        assertThat(redisHelper.strGet("employee:rs:diff:batch:num:" + tenant)).isEqualTo("5");
    }

    @Test
    void rsSyncWithAMissingProfileValueIsRefusedBeforeAnyBatch() throws Exception {
        String k = "M" + ThreadLocalRandom.current().nextInt(1_000_000, 9_999_999);
        long tenant = rsTenant(k, false);
        // Removes only this tenant's HFPM.RS.POSITION.CODE value and leaves its other profile
        // values set.
        jdbc.update("DELETE FROM hpfm_profile_value WHERE tenant_id = ? AND profile_id IN (SELECT profile_id FROM hpfm_profile WHERE profile_name = 'HFPM.RS.POSITION.CODE')", tenant);
        loadRs(k + "001", "赵六", k + "D");
        // FAILURE with no diff rows and no Redis counter shows the check happens before a batch
        // number is taken.
        assertThat(runJob(tenant)).isEqualTo("FAILURE");
        assertThat(count("SELECT count(*) FROM hpfm_employee_rs_diff WHERE tenant_id = ?", tenant)).isZero();
        assertThat(redisHelper.strGet("employee:rs:diff:batch:num:" + tenant)).isNull();
    }

    @Test
    void oaEmployeeDiffRefreshesUnderItsOwnBatchNumberAndMatchesThePlatformEmployee() throws Exception {
        // Uses the OA tenant from the BeforeAll method, whose expected rows are fixed by the oa
        // database contents.
        long tenant = oaTenant;
        for (int run = 0; run < 2; run++) {
            // This copy of run exists because the lambda needs an effectively final variable;
            // refresh number n is expected to write batch n.
            int batch = run;
            call(tenant, get("/v1/" + tenant + "/employee-bjetyy-diffs/refresh"));
            waitFor(() -> count("SELECT count(*) FROM hpfm_employee_bjetyy_diff WHERE tenant_id = ? AND batch_num = ?", tenant, batch) == 2);
        }
        // The bjetyy counter is 1 after two refreshes while the rs counter stays unset, so the two
        // diffs number their batches independently per tenant.
        assertThat(redisHelper.strGet("employee:bjetyy:diff:batch:num:" + tenant)).isEqualTo("1");
        assertThat(redisHelper.strGet("employee:rs:diff:batch:num:" + tenant)).isNull();
        // Both batch 0 rows are kept but flagged deleted once batch 1 is written.
        assertThat(count("SELECT count(*) FROM hpfm_employee_bjetyy_diff WHERE tenant_id = ? AND batch_num = 0 AND del_flag = '1'", tenant)).isEqualTo(2);

        // The page lists only the current batch: two rows, each with batchNum 1.
        JsonNode page = call(tenant, get("/v1/" + tenant + "/employee-bjetyy-diffs"));
        assertThat(page.path("totalElements").asLong()).isEqualTo(2);
        for (JsonNode row : page.path("content")) {
            assertThat(row.path("batchNum").asInt()).isEqualTo(1);
            if ((oa + "1").equals(row.path("oaEmplNo").asText())) {
                assertThat(row.path("oaDeptName").asText()).isEqualTo("儿研所眼科");
                // The OA employee with number oa+1 is linked to the platform employee, and
                // sysUnitName is the platform name of unit EYS101 rather than the OA department
                // name.
                assertThat(row.path("sysEmployee").path("name").asText()).isEqualTo("张三");
                assertThat(row.path("sysUnitName").asText()).isEqualTo("眼科");
            } else {
                // has() is true even for an explicit JSON null, so for the unmatched employee
                // sysEmployee must be omitted entirely.
                assertThat(row.has("sysEmployee")).isFalse();
            }
        }
    }

    @Test
    void oaUnitDiffRefreshesAndMatchesUnitsByPrefixedCode() throws Exception {
        long tenant = oaTenant;
        // One refresh runs over the two OA departments, and the unit counter starts at 0.
        call(tenant, get("/v1/" + tenant + "/unit-bjetyy-diffs/refresh"));
        waitFor(() -> count("SELECT count(*) FROM hpfm_unit_bjetyy_diff WHERE tenant_id = ?", tenant) == 2);
        assertThat(redisHelper.strGet("unit:bjetyy:diff:batch:num:" + tenant)).isEqualTo("0");

        JsonNode page = call(tenant, get("/v1/" + tenant + "/unit-bjetyy-diffs"));
        Map<String, JsonNode> rows = new java.util.HashMap<>();
        // Rows are keyed by OA DeptID. 101 pairs with EYS101 and 102 with BJETYY102, platform
        // codes that end in those ids, while oaDeptCode keeps the OA code D102.
        page.path("content").forEach(row -> rows.put(row.path("oaDeptId").asText(), row));
        assertThat(rows.get("101").path("sysDeptCode").asText()).isEqualTo("EYS101");
        assertThat(rows.get("101").path("sysParentUnitName").asText()).isEqualTo("公司");
        assertThat(rows.get("102").path("sysDeptCode").asText()).isEqualTo("BJETYY102");
        assertThat(rows.get("102").path("oaDeptCode").asText()).isEqualTo("D102");
    }

    @Test
    void websocketSendsReachTheSessionTheUserAndTheClientConnected() throws Exception {
        // One random number serves as the tenant id, the first user's id and the first client id.
        // The second user is that number plus 1 in the same tenant, with no client id.
        long tenant = ThreadLocalRandom.current().nextLong(1_000_000, 900_000_000);
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        // clientId is sent as a JSON number and stored as a String at handshake, so the client
        // send below with String.valueOf(tenant) matches it.
        connect("{\"userId\":" + tenant + ",\"tenantId\":" + tenant + ",\"clientId\":" + tenant + "}", first);
        connect("{\"userId\":" + (tenant + 1) + ",\"tenantId\":" + tenant + "}", second);
        // The first frame on each connection is the session frame, and its message is the session
        // id used for the session send.
        String session = objectMapper.readTree(first.poll(10, TimeUnit.SECONDS)).path("message").asText();
        assertThat(objectMapper.readTree(second.poll(10, TimeUnit.SECONDS)).path("key").asText()).isEqualTo("session");

        // Three sends go through the service's websocket endpoints, one per selector.
        call(tenant, put("/v1/websocket/send-by-session").param("sessionId", session).param("key", "k1").param("message", "to session"));
        call(tenant, put("/v1/websocket/send-by-user").param("targetTenantId", String.valueOf(tenant)).param("userId", String.valueOf(tenant + 1))
                .param("key", "k2").param("message", "to user"));
        call(tenant, put("/v1/websocket/send-by-client").param("clientId", String.valueOf(tenant)).param("key", "k3").param("message", "to client"));

        // The first connection gets the session message and then the client message, in send
        // order. The second connection gets only the user message.
        assertThat(first.poll(10, TimeUnit.SECONDS)).isEqualTo("{\"key\":\"k1\",\"message\":\"to session\"}");
        assertThat(first.poll(10, TimeUnit.SECONDS)).isEqualTo("{\"key\":\"k3\",\"message\":\"to client\"}");
        assertThat(second.poll(10, TimeUnit.SECONDS)).isEqualTo("{\"key\":\"k2\",\"message\":\"to user\"}");
        // Nothing else reaches the second connection within 500 ms, so the session and client
        // sends did not match it.
        assertThat(second.poll(500, TimeUnit.MILLISECONDS)).isNull();
    }

    /**
     * Puts the user JSON under DetailsHelper.USER_HEADER on the handshake request so the server
     * can resolve a logged-in user. Received frames go into the given queue.
     */
    private void connect(String user, BlockingQueue<String> received) throws Exception {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        headers.add(DetailsHelper.USER_HEADER, user);
        WebSocketSession session = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, headers, URI.create("ws://127.0.0.1:" + port + "/websocket")).get(10, TimeUnit.SECONDS);
        // An open session confirms the handshake was accepted rather than refused with 401.
        assertThat(session.isOpen()).isTrue();
    }

    /** A tenant with company unit kC, department kD and its position kP, and the HFPM.RS.* profile values. */
    private long rsTenant(String k, boolean generateUsers) {
        // Builds a tenant whose platform data match RS row k001: department kD under company kC,
        // position kP in kD, and employee k001 assigned there with a primary position.
        long tenant = tenant();
        long company = unit(tenant, k + "C", "公司" + k, "C", null);
        long department = unit(tenant, k + "D", "部门" + k, "D", company);
        long position = id("INSERT INTO hpfm_position (tenant_id, unit_id, position_code, position_name) VALUES (?, ?, ?, '职员') RETURNING position_id",
                tenant, department, k + "P");
        long present = id("INSERT INTO hpfm_employee (tenant_id, employee_num, name, email, mobile) VALUES (?, ?, '张三', ?, '139') RETURNING employee_id",
                tenant, k + "001", k + "001@x.org");
        jdbc.update("INSERT INTO hpfm_employee_assign (tenant_id, employee_id, unit_id, position_id, primary_position_flag) VALUES (?, ?, ?, ?, 1)",
                tenant, present, department, position);
        // Sets the HFPM.RS.* values for this tenant. Removing the position code value makes the
        // job fail, as the missing-profile test shows.
        profile(tenant, "HFPM.RS.PARENT.UNIT.CODE", k + "C");
        profile(tenant, "HFPM.RS.POSITION.CODE", k + "P");
        profile(tenant, "HFPM.RS.ROLE.CODE", "staff");
        profile(tenant, "HFPM.RS.PASSWORD", "Init1234");
        profile(tenant, "HFPM.RS.IS.GENERATED.USER", generateUsers ? "1" : "0");
        return tenant;
    }

    /** Loads the RS personnel interface with (zgh, xm, jgdm) triples; mobile 139 and mail zgh@x.org. */
    private void loadRs(String... fields) throws Exception {
        StringBuilder employees = new StringBuilder();
        for (int i = 0; i < fields.length; i += 3) {
            employees.append(i == 0 ? "" : ",").append(String.format("{\"zgh\":\"%s\",\"xm\":\"%s\",\"jgdm\":\"%s\",\"bmmc\":\"b\",\"lxdh\":\"139\",\"dzyx\":\"%s@x.org\"}",
                    fields[i], fields[i + 1], fields[i + 2], fields[i]));
        }
        // Posts the assembled list to the interface service's /_data/XZGY-TYDJ path.
        send(interfaceUri + "/_data/XZGY-TYDJ", "{\"employees\":[" + employees + "]}");
    }

    private long tenant() {
        // A random value times 10 plus 9 always ends in 9 (1234567 gives 12345679) and stays
        // between 10000009 and 8999999999.
        long tenant = ThreadLocalRandom.current().nextLong(1_000_000, 900_000_000) * 10 + 9;
        // tenant_num is "T" plus the id, so it is as unique as the id.
        jdbc.update("INSERT INTO hpfm_tenant (tenant_id, tenant_num) VALUES (?, ?)", tenant, "T" + tenant);
        return tenant;
    }

    /**
     * Inserts a unit and returns its generated id. A null parent is used for the top company unit.
     */
    private long unit(long tenant, String code, String name, String type, Long parent) {
        return id("INSERT INTO hpfm_unit (tenant_id, unit_code, unit_name, unit_type_code, parent_unit_id) VALUES (?, ?, ?, ?, ?) RETURNING unit_id",
                tenant, code, name, type, parent);
    }

    private void profile(long tenant, String name, String value) {
        // DO UPDATE instead of DO NOTHING makes RETURNING yield the id even when the profile
        // already exists for this name and tenant.
        Long profileId = id("INSERT INTO hpfm_profile (profile_name, tenant_id) VALUES (?, ?)"
                + " ON CONFLICT (profile_name, tenant_id) DO UPDATE SET description = NULL RETURNING profile_id", name, tenant);
        // Each call adds a new value row for the profile.
        jdbc.update("INSERT INTO hpfm_profile_value (profile_id, value, tenant_id) VALUES (?, ?, ?)", profileId, value, tenant);
    }

    private long id(String sql, Object... args) {
        // queryForObject expects exactly one row, and RETURNING supplies it for these inserts.
        return jdbc.queryForObject(sql, Long.class, args);
    }

    private long count(String sql, Object... args) {
        // count(*) always returns one row, so this succeeds even on empty tables.
        return jdbc.queryForObject(sql, Long.class, args);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 100 checks 200 ms apart, about 20 seconds in all, and stops early once done.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        // Checking once more turns a timeout into an assertion failure.
        assertThat(done.getAsBoolean()).isTrue();
    }

    private String runJob(long tenant) throws Exception {
        // Runs the employeeRSSyncJob handler for the tenant through the scheduler endpoint. The
        // response parses as a JSON value whose text is the result, such as SUCCESS or FAILURE.
        return call(tenant, post("/v1/scheduler/run").contentType(MediaType.APPLICATION_JSON)
                .content("{\"jobHandler\":\"employeeRSSyncJob\",\"tenantId\":" + tenant + "}")).asText();
    }

    private JsonNode call(long tenant, MockHttpServletRequestBuilder request) throws Exception {
        // Every request carries a user header for user 7 in the given tenant, so the endpoints see
        // a logged-in user with that tenant and organization.
        request.header(DetailsHelper.USER_HEADER, "{\"userId\":7,\"username\":\"admin\",\"tenantId\":" + tenant + ",\"organizationId\":" + tenant + ",\"language\":\"zh_CN\"}");
        String body = mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // An empty body becomes a missing node instead of a parse error.
        return body.isEmpty() ? objectMapper.missingNode() : objectMapper.readTree(body);
    }

    /** Loads data into a stand-in (POST) or reads what it holds (body null). */
    private JsonNode send(String url, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        // A null body means GET and anything else means POST; either way the reply is parsed as
        // JSON.
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
        return objectMapper.readTree(http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }
}
