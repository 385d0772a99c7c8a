/*
 * Drives the outer-employee sync and binding endpoints end to end, through MockMvc for the service
 * and a plain HttpClient for the stub services and the IAM stub. Each test first creates a random
 * tenant and sets its EMPLOYEE_SYNC_PROVIDER profile, and loads fixture JSON into a stub. It then
 * starts a sync over HTTP or through the scheduler endpoint and checks PostgreSQL rows, Redis keys
 * and the stub's recorded calls. Sync locks and results live in Redis: locks are keyed by provider
 * alone, results by tenant and provider. A test that sets a lock must delete it, or every later
 * test of that provider is refused.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import io.pelnetro.core.oauth.DetailsHelper;
import org.torraro.core.redis.RedisHelper;

/**
 * Outer employees and the third-party data sync through the running service, against the local PostgreSQL
 * and Redis, the stand-ins torraro-iam (18280), torraro-interface (18281) and the YZY gateway (18282) started by
 * `stubs/start --stubs-only`, and the CDNK source database `cdnk` on the local MariaDB (user/password cdnk).
 */
@SpringBootTest
@AutoConfigureMockMvc
class OuterEmployeeTest {

    /**
     * Base URLs of the stubs. A POST to their /_data paths replaces the fixture, and a GET returns
     * it together with a "calls" log of the requests received.
     */
    private static final String IAM = "http://127.0.0.1:18280";
    private static final String INTERFACE = "http://127.0.0.1:18281";
    private static final String YZY = "http://127.0.0.1:18282";
    /**
     * Used twice: as the CDNK.URL profile the service connects with, and by the test's own JDBC
     * connection that seeds the source tables, so both must name the same database.
     */
    private static final String CDNK_URL = "jdbc:mysql://127.0.0.1:3306/cdnk";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisHelper redisHelper;

    /**
     * Parses every response and builds the scheduler request body.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Talks to the stubs directly, outside MockMvc, so fixtures can be loaded and call logs read
     * back.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    @Test
    void jxcjSyncStartedOverHttpFillsTheListDetailAndUnitsAndIsRateLimited() throws Exception {
        long tenant = tenant("jxcj");
        // Two units (J1 the root, J2 under it) and three users in J2, with status codes 11, 01 and
        // 09.
        load(INTERFACE + "/_data/JXCJ", "{\"units\":[{\"BMBH\":\"J1\",\"BMMC\":\"Root\",\"FBMBH\":\"\",\"BMLX\":\"D\",\"ROW_ID\":1},"
                + "{\"BMBH\":\"J2\",\"BMMC\":\"Lab\",\"FBMBH\":\"J1\",\"BMLX\":\"D\",\"ROW_ID\":2}],"
                + "\"users\":[{\"ZJ\":\"JZ1\",\"RYBH\":\"E1\",\"RYXM\":\"Zhang\",\"BMBH\":\"J2\",\"DQZTM\":\"11\",\"ROW_ID\":1,\"YDDH\":\"13800000001\"},"
                + "{\"ZJ\":\"JZ2\",\"RYBH\":\"E2\",\"RYXM\":\"Li\",\"BMBH\":\"J2\",\"DQZTM\":\"01\",\"ROW_ID\":2},"
                + "{\"ZJ\":\"JZ3\",\"RYBH\":\"E3\",\"RYXM\":\"Gone\",\"BMBH\":\"J2\",\"DQZTM\":\"09\",\"ROW_ID\":3}]}");

        // The result text counts two units and two users, so only E1 and E2 of the three users
        // reach the tables.
        assertThat(syncOverHttp(tenant, "jxcj")).isEqualTo("成功同步部门2条，同步人员2条");

        // The name filter "i" matches Li but not Zhang, so exactly one of the two synced users is
        // on the page.
        JsonNode page = read(get("/v1/" + tenant + "/outer-employees").param("employeeName", "i"));
        assertThat(page.path("totalElements").asLong()).isEqualTo(1);
        JsonNode li = page.path("content").get(0);
        // Li's status code 01 comes back as OTHER.
        assertThat(li.path("employeeStatus").asText()).isEqualTo("OTHER");
        assertThat(li.path("outerUnit").path("unitName").asText()).isEqualTo("Lab");
        // The detail endpoint shows that the record's outUserId is the ZJ value of the source row,
        // not RYBH.
        assertThat(read(get("/v1/" + tenant + "/outer-employees/" + li.path("id").asLong())).path("outUserId").asText()).isEqualTo("JZ2");
        // The unit list returns the synced units' ids in the order J1, J2.
        assertThat(read(get("/v1/" + tenant + "/outer-employees/unit")).findValuesAsText("unitId")).containsExactly("J1", "J2");
        // the retired one is flagged in its detail; the missing one (09) is not synced
        assertThat(jdbcTemplate.queryForList("SELECT d.is_qui FROM hpfm_outer_employee_detail d JOIN hpfm_outer_employee e ON e.id = d.user_id"
                + " WHERE e.tenant_id = ? ORDER BY e.out_user_id", String.class, tenant)).containsExactly("0", "1");
        // every data page asked for a fresh token first
        assertThat(load(INTERFACE + "/_data/JXCJ", null).path("calls").findValuesAsText("interfaceCode"))
                .containsExactly("JXCJ_TOKEN", "JXCJ_JGSJ", "JXCJ_TOKEN", "JXCJ_JZGSJ");

        // a second sync within the provider's ten minutes is refused
        assertThat(read(post("/v1/" + tenant + "/outer-employees/sync")).path("message").asText()).contains("同步数据操作太频繁");
    }

    /**
     * Runs the same kind of sync through the scheduler endpoint instead of the sync endpoint, with
     * signed calls to the interface stub.
     */
    @Test
    void szrmyySyncRunsAsTheJobHandlerWithSignedCallsAndTheSignOffNotice() throws Exception {
        long tenant = tenant("szrmyy");
        // The appid and key set here match those loaded into the stub, so the stub's signature
        // check agrees with the service's signing.
        profile(tenant, "SZRMYY_APPID", "app-1");
        profile(tenant, "SZRMYY_KEY", "key-1");
        load(INTERFACE + "/_data/SZRMYY", "{\"appid\":\"app-1\",\"key\":\"key-1\","
                + "\"depts\":[{\"deptid\":\"S1\",\"cname\":\"Surgery\",\"p_id\":\"0\",\"sort\":1}],"
                + "\"users\":[{\"login_id\":\"doc1\",\"usr_name\":\"Wang\",\"of_id\":\"S1\"},{\"login_id\":\"doc2\",\"usr_name\":\"Zhao\",\"of_id\":\"S1\"}]}");

        // A blank parameter and a JSON object without "provider" both answer FAILURE; only
        // {"provider":...} lets the job run.
        assertThat(runJob(tenant, "")).isEqualTo("FAILURE");
        assertThat(runJob(tenant, "{\"other\":1}")).isEqualTo("FAILURE");
        assertThat(runJob(tenant, "{\"provider\":\"szrmyy\"}")).isEqualTo("SUCCESS");

        assertThat(jdbcTemplate.queryForList("SELECT employee_no FROM hpfm_outer_employee WHERE tenant_id = ? ORDER BY employee_no", String.class, tenant))
                .containsExactly("doc1", "doc2");
        assertThat(jdbcTemplate.queryForObject("SELECT unit_name FROM hpfm_outer_unit WHERE tenant_id = ?", String.class, tenant)).isEqualTo("Surgery");
        // The job path stores its result in Redis under the same tenant-and-provider key that
        // syncOverHttp clears and polls.
        assertThat(redisHelper.strGet("HPFM:outerSync:result:" + tenant + ":szrmyy")).isEqualTo("成功同步部门1条，同步人员2条");
        // the stand-in accepted every signature; the last call is the sign-off notice
        JsonNode calls = load(INTERFACE + "/_data/SZRMYY", null).path("calls");
        // Only two calls are logged: the data fetch first, then the closing notice.
        assertThat(calls.findValuesAsText("apicode")).containsExactly("SyncUser", "UpdateSync");
        assertThat(calls.get(calls.size() - 1).path("params").path("act").asText()).isEqualTo("getUser");
    }

    /**
     * The lock key carries no tenant, so a lock held for a provider blocks every tenant using it.
     */
    @Test
    void aRunningSyncLocksOutASecondOneAndTheRefusedRunKeepsTheLock() throws Exception {
        long tenant = tenant("szrmyy");
        // A one-minute expiry keeps the lock from lingering if the test dies before the finally
        // block.
        redisHelper.strSet("HPFM:outerSync:lock:szrmyy", "同步中", 1, java.util.concurrent.TimeUnit.MINUTES);
        try {
            // sync-status is true while the provider's lock key exists.
            assertThat(read(get("/v1/" + tenant + "/outer-employees/sync-status")).asBoolean()).isTrue();
            assertThat(read(post("/v1/" + tenant + "/outer-employees/sync")).path("message").asText()).contains("正在同步数据中");
            assertThat(runJob(tenant, "{\"provider\":\"szrmyy\"}")).isEqualTo("FAILURE");
            // The refused run leaves in place the lock it did not take.
            assertThat(redisHelper.hasKey("HPFM:outerSync:lock:szrmyy")).isTrue();
        } finally {
            // Removing the lock here is what lets the next szrmyy test run at all.
            redisHelper.delKey("HPFM:outerSync:lock:szrmyy");
        }
        // With the lock gone, the status turns false.
        assertThat(read(get("/v1/" + tenant + "/outer-employees/sync-status")).asBoolean()).isFalse();
    }

    @Test
    void aRunOfAProviderWhoseLockIsTakenStopsAndKeepsTheLockWhateverTheTenantsProvider() throws Exception {
        long tenant = tenant("szrmyy");
        // profile() deletes the old value before inserting, so this replaces the szrmyy value that
        // tenant() set.
        profile(tenant, "EMPLOYEE_SYNC_PROVIDER", "jxcj");
        redisHelper.strSet("HPFM:outerSync:lock:szrmyy", "同步中", 1, java.util.concurrent.TimeUnit.MINUTES);
        try {
            // The job's "provider" parameter, not the tenant's profile, decides which lock is
            // checked: szrmyy is locked, so the run fails even though the tenant names jxcj.
            assertThat(runJob(tenant, "{\"provider\":\"szrmyy\"}")).isEqualTo("FAILURE");
            assertThat(redisHelper.hasKey("HPFM:outerSync:lock:szrmyy")).isTrue();
        } finally {
            redisHelper.delKey("HPFM:outerSync:lock:szrmyy");
        }
    }

    @Test
    void yzySyncRecursesIntoChildUnitsAndThenSyncsOnlyWhatChangedSinceTheLastTime() throws Exception {
        long tenant = tenant("yzy");
        // The gateway's settings are stored as profiles of tenant 0 under the "YZY." prefix. The
        // tenant's own profile only chooses the provider.
        for (String[] value : new String[][]{{"URL", YZY}, {"TOKEN", "tok"}, {"PAASID", "paas"}, {"AGENTID", "agent"}, {"SECRET", "sec"},
                {"CREATE_TIME", "2020-01-01 00:00:00"}}) {
            profile(0L, "YZY." + value[0], value[1]);
        }
        // A fixed past updatetime for every first-round row, so these rows are older than any
        // later sync time.
        String old = "2024-05-01 10:00:00";
        String units = "\"units\":[{\"unitid\":\"Y1\",\"unitname\":\"City\",\"parentunitid\":\"\",\"order\":1,\"status\":1,\"unitfullpath\":\"/City\","
                + "\"unitidfullpath\":\"/Y1\",\"updatetime\":\"" + old + "\"},{\"unitid\":\"Y2\",\"unitname\":\"Office\",\"parentunitid\":\"Y1\",\"order\":2,"
                + "\"status\":1,\"unitfullpath\":\"/City/Office\",\"unitidfullpath\":\"/Y1/Y2\",\"updatetime\":\"" + old + "\"}]";
        // Deliberately left without its closing brace; each load below appends a users array and
        // closes the object.
        String gateway = "{\"paasid\":\"paas\",\"token\":\"tok\",\"appid\":\"agent\",\"secret\":\"sec\"," + units;
        load(YZY + "/_data", gateway + ",\"users\":[{\"userid\":\"yu1\",\"username\":\"Chen\",\"unitid\":\"Y2\",\"status\":1,\"updatetime\":\"" + old + "\"}]}");

        // both units, then Y1's child again (Y2 has none)
        assertThat(runJob(tenant, "{\"provider\":\"yzy\"}")).isEqualTo("SUCCESS");
        // The count is three though only two unit rows are stored, because Y2 is fetched a second
        // time as Y1's child.
        assertThat(redisHelper.strGet("HPFM:outerSync:result:" + tenant + ":yzy")).isEqualTo("成功同步部门3条，同步人员1条");
        // The source's "/" separated id path is stored with "|" separators.
        assertThat(jdbcTemplate.queryForList("SELECT unit_id_full_path FROM hpfm_outer_unit WHERE tenant_id = ? ORDER BY unit_id", String.class, tenant))
                .containsExactly("|Y1", "|Y1|Y2");

        // within 15 minutes the provider refuses; a sync an hour ago lets it run and asks only for what changed since
        assertThat(runJob(tenant, "{\"provider\":\"yzy\"}")).isEqualTo("FAILURE");
        // Moving the stored sync times back an hour passes the provider's 15-minute window without
        // waiting.
        jdbcTemplate.update("UPDATE hpfm_outer_unit SET sync_time = sync_time - INTERVAL '1 hour' WHERE provider = 'yzy'");
        jdbcTemplate.update("UPDATE hpfm_outer_employee SET sync_time = sync_time - INTERVAL '1 hour' WHERE provider = 'yzy'");
        // One second before now: later than the shifted sync time, yet not in the future.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000));
        // yu1 now has status 2 and yu2 is new; both carry the fresh updatetime.
        load(YZY + "/_data", gateway + ",\"users\":[{\"userid\":\"yu1\",\"username\":\"Chen\",\"unitid\":\"Y2\",\"status\":2,\"updatetime\":\"" + now + "\"},"
                + "{\"userid\":\"yu2\",\"username\":\"Lin\",\"unitid\":\"Y2\",\"status\":1,\"updatetime\":\"" + now + "\"}]}");
        assertThat(runJob(tenant, "{\"provider\":\"yzy\"}")).isEqualTo("SUCCESS");
        // No unit changed since the last sync (their updatetime is still the old value), so zero
        // units and two users.
        assertThat(redisHelper.strGet("HPFM:outerSync:result:" + tenant + ":yzy")).isEqualTo("成功同步部门0条，同步人员2条");
        // the deleted, unbound user is logically deleted
        assertThat(jdbcTemplate.queryForList("SELECT out_user_id || ':' || del_flag FROM hpfm_outer_employee WHERE tenant_id = ? ORDER BY out_user_id",
                String.class, tenant)).containsExactly("yu1:1", "yu2:0");
    }

    @Test
    void cdnkSyncReadsTheSourceDatabaseIncrementally() throws Exception {
        long tenant = tenant("cdnk");
        // Source connection settings and the start time of the first read, stored as tenant-0
        // profiles.
        profile(0L, "CDNK.DRIVER", "com.mysql.cj.jdbc.Driver");
        profile(0L, "CDNK.URL", CDNK_URL);
        profile(0L, "CDNK.USER", "cdnk");
        profile(0L, "CDNK.PASSWORD", "cdnk");
        profile(0L, "CDNK.START_TIME", "2020-01-01 00:00:00");
        // Earlier than the start of the test, so the second sync, which reads only rows changed
        // after the last sync, skips every row seeded here.
        Timestamp old = Timestamp.valueOf("2024-05-01 10:00:00");
        // Creates the source tables if absent; the service reads them through its own connection.
        try (Connection source = DriverManager.getConnection(CDNK_URL, "cdnk", "cdnk"); Statement statement = source.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS hpfm_outer_unit (unit_id VARCHAR(60), is_virtual_flag VARCHAR(1), parent_unit_id VARCHAR(60),"
                    + " sort INT, unit_full_path VARCHAR(500), unit_id_full_path VARCHAR(500), unit_name VARCHAR(255), unit_type VARCHAR(30),"
                    + " create_time DATETIME, update_time DATETIME, sync_time DATETIME, sync_flag VARCHAR(1))");
            statement.execute("CREATE TABLE IF NOT EXISTS hpfm_outer_employee (out_user_id VARCHAR(60), employee_name VARCHAR(255), employee_no VARCHAR(60),"
                    + " english_name VARCHAR(255), gender VARCHAR(10), birthday VARCHAR(30), mobile VARCHAR(30), email VARCHAR(255), unit_id VARCHAR(60),"
                    + " position VARCHAR(255), position_code VARCHAR(60), job_grade VARCHAR(30), employee_status VARCHAR(30), enable_flag VARCHAR(1),"
                    + " sort INT, create_time DATETIME, update_time DATETIME, sync_time DATETIME, sync_flag VARCHAR(1))");
            statement.execute("CREATE TABLE IF NOT EXISTS hpfm_outer_employee_detail (out_user_id VARCHAR(60), staffing_type VARCHAR(30),"
                    + " card_code VARCHAR(30), entry_date DATETIME, person_type VARCHAR(30), is_qui VARCHAR(1), dimission_date DATETIME, education VARCHAR(10))");
            // Emptied first, so rows left by earlier runs don't change the counts asserted below.
            for (String table : new String[]{"hpfm_outer_unit", "hpfm_outer_employee", "hpfm_outer_employee_detail"}) {
                statement.execute("DELETE FROM " + table);
            }
            // C2 already carries sync_flag '1'. With C1 alone at '0', the first result counts one
            // unit.
            statement.execute("INSERT INTO hpfm_outer_unit (unit_id, parent_unit_id, unit_name, sort, update_time, sync_flag) VALUES"
                    + " ('C1', '0', 'Institute', 1, '" + old + "', '0'), ('C2', 'C1', 'Synced', 2, '" + old + "', '1')");
            statement.execute("INSERT INTO hpfm_outer_employee (out_user_id, employee_name, employee_no, unit_id, enable_flag, sort, update_time, sync_flag)"
                    + " VALUES ('CE1', 'Qian', 'N1', 'C1', '0', 1, '" + old + "', '0')");
            // A detail row for CE1 with card code, retired flag and leave date; its values must
            // reach the target detail table.
            statement.execute("INSERT INTO hpfm_outer_employee_detail (out_user_id, card_code, is_qui, dimission_date)"
                    + " VALUES ('CE1', 'ID1', '1', '2024-04-30 00:00:00')");
        }
        assertThat(syncOverHttp(tenant, "cdnk")).isEqualTo("成功同步部门1条，同步人员1条");
        // The map holds enable_flag as an Integer and dimission_date as a Timestamp, as JDBC
        // returns them from the target columns.
        assertThat(jdbcTemplate.queryForMap("SELECT e.employee_name, e.enable_flag, d.card_code, d.is_qui, d.dimission_date FROM hpfm_outer_employee e"
                + " JOIN hpfm_outer_employee_detail d ON d.user_id = e.id WHERE e.tenant_id = ?", tenant))
                .containsEntry("employee_name", "Qian").containsEntry("enable_flag", 0).containsEntry("card_code", "ID1")
                .containsEntry("is_qui", "1").containsEntry("dimission_date", Timestamp.valueOf("2024-04-30 00:00:00"));

        // a row changed after the last sync time is the only one the next sync reads
        try (Connection source = DriverManager.getConnection(CDNK_URL, "cdnk", "cdnk"); Statement statement = source.createStatement()) {
            // An update_time five seconds ahead keeps this row later than the last sync time even
            // if the clocks of the two databases differ slightly.
            statement.execute("INSERT INTO hpfm_outer_employee (out_user_id, employee_name, unit_id, update_time, sync_flag) VALUES ('CE2', 'Sun', 'C1', '"
                    + new Timestamp(System.currentTimeMillis() + 5000) + "', '0')");
        }
        // C1 is unchanged, so no unit is counted; only CE2 is new.
        assertThat(syncOverHttp(tenant, "cdnk")).isEqualTo("成功同步部门0条，同步人员1条");
        assertThat(jdbcTemplate.queryForList("SELECT out_user_id FROM hpfm_outer_employee WHERE tenant_id = ? ORDER BY out_user_id", String.class, tenant))
                .containsExactly("CE1", "CE2");
    }

    @Test
    void bindingChecksTheUsersEmployeeAssignmentsInIam() throws Exception {
        long tenant = tenant("jxcj");
        // The tenant is a multiple of ten, so tenant+1, +2 and +9 are distinct ids: for tenant
        // 12345670 they are 12345671, 12345672 and 12345679.
        long user = tenant + 1;
        long other = tenant + 2;
        load(IAM + "/_data/users", "[{\"id\":" + user + ",\"organizationId\":" + tenant + ",\"loginName\":\"u" + user + "\"},"
                + "{\"id\":" + other + ",\"organizationId\":" + tenant + ",\"loginName\":\"u" + other + "\"}]");
        // Only the first user has an assignment (employee 501); the other user has none.
        load(IAM + "/_data/user-employee-assigns", "[{\"organizationId\":" + tenant + ",\"userId\":" + user + ",\"employeeId\":501}]");
        // Inserted straight into the table; RETURNING gives the new record id.
        Long id = jdbcTemplate.queryForObject("INSERT INTO hpfm_outer_employee (provider, out_user_id, employee_name, tenant_id)"
                + " VALUES ('jxcj', 'B1', 'Bound', ?) RETURNING id", Long.class, tenant);
        String base = "/v1/" + tenant + "/outer-employees/";

        // tenant+9 is not among the users loaded into IAM, so the bind is refused.
        assertThat(read(post(base + "bind-user"), "{\"id\":" + id + ",\"userId\":" + (tenant + 9) + "}").path("message").asText()).contains("找不到用户信息");
        // An answer whose "failed" is false means the bind was accepted.
        assertThat(read(post(base + "bind-user"), "{\"id\":" + id + ",\"userId\":" + user + "}").path("failed").asBoolean()).isFalse();
        // the user's assigned employee comes along with the user
        assertThat(row(id)).containsEntry("user_id", user).containsEntry("employee_id", 501L).containsEntry("bind_flag", 1);
        // The record already holds a user, so binding another is refused.
        assertThat(read(post(base + "bind-user"), "{\"id\":" + id + ",\"userId\":" + other + "}").path("message").asText()).contains("该人员已绑定账号");

        // Unbinding the employee keeps the user binding.
        read(post(base + "unbind-employee/" + id), null);
        assertThat(row(id)).containsEntry("employee_id", null).containsEntry("user_id", user);
        // an employee not assigned to the bound user is refused
        assertThat(read(post(base + "bind-employee"), "{\"id\":" + id + ",\"employeeId\":502}").path("message").asText()).contains("请先在子账户模块关联此员工");
        // 501 is assigned to the bound user, so this succeeds; repeating it is refused.
        read(post(base + "bind-employee"), "{\"id\":" + id + ",\"employeeId\":501}");
        assertThat(read(post(base + "bind-employee"), "{\"id\":" + id + ",\"employeeId\":501}").path("message").asText()).contains("该人员已绑定员工");

        // Unbinding the user keeps the employee and clears bind_flag.
        read(post(base + "unbind-user/" + id), null);
        assertThat(row(id)).containsEntry("user_id", null).containsEntry("employee_id", 501L).containsEntry("bind_flag", 0);
        // a user with no assignments can't take a record that keeps an employee
        assertThat(read(post(base + "bind-user"), "{\"id\":" + id + ",\"userId\":" + other + "}").path("message").asText()).contains("请先在子账户模块关联已绑定的员工");
    }

    /** A fresh tenant whose EMPLOYEE_SYNC_PROVIDER is the provider; earlier rows of the provider are removed. */
    private long tenant(String provider) {
        // A random tenant from 10,000,000 to 8,999,999,990, always ending in 0, so repeated runs
        // rarely collide in hpfm_tenant.
        long tenant = ThreadLocalRandom.current().nextLong(1_000_000, 900_000_000) * 10;
        profile(tenant, "EMPLOYEE_SYNC_PROVIDER", provider);
        jdbcTemplate.update("INSERT INTO hpfm_tenant (tenant_id, tenant_num) VALUES (?, ?)", tenant, "T" + tenant);
        // Details go first: the subquery finds them through the provider's employee rows, which
        // the next statement deletes.
        jdbcTemplate.update("DELETE FROM hpfm_outer_employee_detail WHERE user_id IN (SELECT id FROM hpfm_outer_employee WHERE provider = ?)", provider);
        jdbcTemplate.update("DELETE FROM hpfm_outer_employee WHERE provider = ?", provider);
        jdbcTemplate.update("DELETE FROM hpfm_outer_unit WHERE provider = ?", provider);
        return tenant;
    }

    private void profile(long tenant, String name, String value) {
        // On a conflict, the UPDATE that only resets description makes RETURNING yield the
        // existing profile_id. DO NOTHING would return no row, and queryForObject would fail.
        Long profileId = jdbcTemplate.queryForObject("INSERT INTO hpfm_profile (profile_name, tenant_id) VALUES (?, ?)"
                + " ON CONFLICT (profile_name, tenant_id) DO UPDATE SET description = NULL RETURNING profile_id", Long.class, name, tenant);
        // Clearing old values leaves each profile with exactly one value.
        jdbcTemplate.update("DELETE FROM hpfm_profile_value WHERE profile_id = ?", profileId);
        jdbcTemplate.update("INSERT INTO hpfm_profile_value (profile_id, value, tenant_id) VALUES (?, ?, ?)", profileId, value, tenant);
    }

    private Map<String, Object> row(Long id) {
        // The binding columns of one outer-employee record, read directly for the assertions.
        return jdbcTemplate.queryForMap("SELECT user_id, employee_id, bind_flag FROM hpfm_outer_employee WHERE id = ?", id);
    }

    /** Starts the sync over HTTP and waits for its result. */
    private String syncOverHttp(long tenant, String provider) throws Exception {
        // Clearing the old result keeps a result from an earlier sync from being read as this
        // one's.
        redisHelper.delKey("HPFM:outerSync:result:" + tenant + ":" + provider);
        // The endpoint only starts the sync and answers at once; the result is polled below.
        assertThat(read(post("/v1/" + tenant + "/outer-employees/sync")).path("failed").asBoolean()).isFalse();
        // At most 100 polls 200 ms apart, about 20 seconds.
        for (int i = 0; i < 100; i++) {
            JsonNode result = read(get("/v1/" + tenant + "/outer-employees/sync-result"));
            // A missing node, JSON null or empty text all mean the sync has not finished.
            if (!result.isMissingNode() && !result.isNull() && !result.asText().isEmpty()) {
                // Once a result exists, the lock must already be released.
                assertThat(read(get("/v1/" + tenant + "/outer-employees/sync-status")).asBoolean()).isFalse();
                return result.asText();
            }
            Thread.sleep(200);
        }
        // Reached only when every poll came back empty.
        throw new AssertionError("the sync of " + provider + " gave no result");
    }

    private String runJob(long tenant, String param) throws Exception {
        // The answer, such as SUCCESS or FAILURE, is not JSON, so read() returns it as a text
        // node.
        return read(post("/v1/scheduler/run"), objectMapper.writeValueAsString(Map.of("jobHandler", "outerEmployeeSyncTask", "tenantId", tenant,
                "paramStr", param))).asText();
    }

    private JsonNode read(MockHttpServletRequestBuilder request) throws Exception {
        return read(request, null);
    }

    private JsonNode read(MockHttpServletRequestBuilder request, String body) throws Exception {
        // Every request carries the same fixed user-details header.
        request.header(DetailsHelper.USER_HEADER, "{\"userId\":7,\"username\":\"admin\",\"tenantId\":0,\"organizationId\":0,\"roleId\":1,\"language\":\"zh_CN\"}");
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        // Refusals also answer 200 and put their reason in "message". Decoding as UTF-8 keeps the
        // Chinese messages comparable.
        String answer = mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // An empty body becomes a missing node, which syncOverHttp treats as "no result yet".
        if (answer.isEmpty()) {
            return objectMapper.missingNode();
        }
        try {
            return objectMapper.readTree(answer);
        } catch (JsonProcessingException plainText) {
            // Bodies that are not JSON are wrapped as text, so callers can always use asText().
            return TextNode.valueOf(answer);
        }
    }

    /** Loads data into a stand-in (POST) or reads what it holds (body null). */
    private JsonNode load(String url, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        // A null body selects GET, which reads the stub's fixture and call log; otherwise the body
        // is POSTed to replace the fixture.
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
        // The stub's answer is parsed as JSON in both cases.
        return objectMapper.readTree(http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }
}
