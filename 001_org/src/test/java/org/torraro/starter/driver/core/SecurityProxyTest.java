/*
 * Sends DriverSession calls through the security proxy from DriverSessionProxyFactory against the
 * context's database, treated as POSTGRESQL, and its Redis. The calls check table and schema
 * privileges, row filters, column masking and shielding, the clean filter and Redis-backed result
 * caching. proxy() binds a mock request carrying a user JSON header to the current thread and
 * optionally writes that user's privilege JSON under PRIVILEGE_KEY. It then wraps an
 * RdbmsDriverSession for tenant 9 and datasource ds1. Row and masking policies are put into the
 * Redis hashes named by the key constants by the tests themselves. clean() runs after every test
 * and clears the thread-bound holders, the request and these keys so no policy leaks into the next
 * test.
 */
package org.torraro.starter.driver.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.mybatis.helper.DataSecurityHelper;
import org.torraro.starter.driver.core.infra.context.SqlStructureHolder;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.util.DriverSessionCacheHelper;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.torraro.starter.driver.core.security.ValidateHandlerFactory;
import org.torraro.starter.driver.core.security.context.SecurityPrivilegeHolder;
import org.torraro.starter.driver.core.security.filter.SecurityCleanFilter;
import org.torraro.starter.driver.core.security.proxy.DriverSessionProxyFactory;
import org.torraro.starter.driver.core.session.DriverSession;
import org.torraro.starter.driver.core.session.MybatisSqlSession;
import org.torraro.starter.driver.core.session.ResultMap;
import org.torraro.starter.driver.core.session.TableSession;
import org.torraro.starter.driver.core.session.rdbms.RdbmsDriverSession;

/**
 * The security proxy (hdsp.security.enabled) and the result cache, with policies read from Redis.
 */
@SpringBootTest(classes = DriverTestApplication.class)
class SecurityProxyTest {

    /**
     * All three keys embed tenant 9 and datasource ds1, the values proxy() passes, so the proxy
     * finds them.
     */
    static final String PRIVILEGE_KEY = "hdsp:xcor:security:policy:privilege:9.ds1";
    static final String ROW_KEY = "hdsp:xcor:security:policy:row:9:ds1";
    static final String RULE_KEY = "hdsp:xcor:security:policy:desensitization:9:ds1:rule";

    @Autowired
    DataSource dataSource;
    @Autowired
    StringRedisTemplate redis;
    @Autowired
    RedisHelper redisHelper;

    /**
     * Static, so JUnit's Spring extension injects the DataSource as a parameter; dropping with
     * cascade lets reruns start from a fresh schema.
     */
    @BeforeAll
    static void tables(@Autowired DataSource dataSource) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("drop schema if exists org_sec cascade");
        jdbc.execute("create schema org_sec");
        jdbc.execute("create table org_sec.orders (id int primary key, phone varchar(20), region varchar(10))");
        jdbc.execute("create table org_sec.regions (code varchar(10))");
        // Rows 1 and 3 are in north and row 2 in south; the row filter tests rely on this split.
        jdbc.execute("insert into org_sec.orders values (1,'13812345678','north'),(2,'13900001111','south'),(3,'13700002222','north')");
    }

    @AfterEach
    void clean() {
        // what SecurityCleanFilter does at the end of a request
        SecurityPrivilegeHolder.clean();
        ValidateHandlerFactory.cleanCache();
        SqlStructureHolder.clean();
        RequestContextHolder.resetRequestAttributes();
        // ROW_KEY and RULE_KEY are written only by some tests, so they are deleted along with
        // PRIVILEGE_KEY to keep tests independent.
        redis.delete(List.of(PRIVILEGE_KEY, ROW_KEY, RULE_KEY));
    }

    DriverSession proxy(boolean admin, String privilegeJson, String settingInfo) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // userId 7 and tenantId 9 must match the hash field USER.7 and the tenant in the key
        // names; admin true skips the privilege JSON altogether.
        request.addHeader("X-Torraro-User", "{\"userId\":7,\"tenantId\":9,\"roleId\":3,\"admin\":" + admin + "}");
        // Binds the user to the current thread, so proxy calls must run on the test thread to see
        // it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        if (privilegeJson != null) {
            redis.opsForHash().put(PRIVILEGE_KEY, "USER.7", privilegeJson);
        }
        // settingInfo carries per-datasource options such as the cache switch used in
        // enabledCacheKeepsResultInRedis.
        return DriverSessionProxyFactory.getProxy(new RdbmsDriverSession(dataSource), PluginDatasourceVO.builder()
                .tenantId(9L).datasourceCode("ds1").dbType("POSTGRESQL").settingInfo(settingInfo).build());
    }

    static List<Object> ids(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> row.get("id")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    void onlyAllowRefusesOtherTables() {
        DriverSession session = proxy(false, "{\"allow\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        assertThat(ids(session.executeOneQuery("org_sec", "select id from orders order by id"))).containsExactly(1, 2, 3);
        assertThatThrownBy(() -> session.executeOneQuery("org_sec", "select code from regions"))
                .isInstanceOf(CommonException.class).hasMessage("diver.operate_denied");
        // the same thread's handler after a refusal
        assertThat(ids(session.executeOneQuery("org_sec", "select id from orders where id = 2"))).containsExactly(2);
        // A schema-level call outside the allowed tables is refused with access_denied, unlike SQL
        // on a denied table, which gives operate_denied.
        assertThatThrownBy(() -> session.tableList("public"))
                .isInstanceOf(CommonException.class).hasMessage("diver.access_denied");
    }

    @Test
    void onlyForbidRefusesForbiddenTable() {
        // A forbid list with no allow list still refuses the listed table.
        DriverSession session = proxy(false, "{\"forbid\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        assertThatThrownBy(() -> session.executeOneQuery("org_sec", "select id from orders"))
                .isInstanceOf(CommonException.class).hasMessage("diver.operate_denied");
    }

    @Test
    void allowAndForbidExcludesForbiddenTableFromAllowedSchema() {
        // The whole schema is allowed but orders is forbidden: regions answers (empty, it has no
        // rows) while orders is refused.
        DriverSession session = proxy(false, "{\"allow\":{\"schemaList\":[{\"schema\":\"org_sec\"}],\"privilege\":[\"select\"]},"
                + "\"forbid\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        assertThat(session.executeOneQuery("org_sec", "select code from regions")).isEmpty();
        assertThatThrownBy(() -> session.executeOneQuery("org_sec", "select id from orders"))
                .isInstanceOf(CommonException.class).hasMessage("diver.operate_denied");
    }

    @Test
    void rowFilterColumnShieldAndMask() {
        // Column privileges cover id and phone only, so region is hidden from metadata.
        DriverSession session = proxy(false, "{\"allow\":{\"columnList\":[{\"schema\":\"org_sec\",\"table\":\"orders\",\"column\":\"id\"},"
                + "{\"schema\":\"org_sec\",\"table\":\"orders\",\"column\":\"phone\"}],\"privilege\":[\"select\"]}}", null);
        // Filters orders by region with values looked up under objectId 55.
        redis.opsForHash().put(ROW_KEY, "org_sec.orders", "[{\"column\":\"region\",\"objectId\":55}]");
        // The key joins tenant 9, objectId 55, the USER level and user 7; north keeps rows 1 and
        // 3.
        permissionValue("hpfm:dpc:9:55:USER:7", "north");
        // Masking rules are keyed schema.table.column, so only phone is masked.
        redis.opsForHash().put(RULE_KEY, "org_sec.orders.phone",
                "[{\"desensitizeWay\":\"MASK\",\"desensitizeStyle\":\"TOP_AND_LAST\",\"param1\":\"3\",\"param2\":\"4\"}]");

        List<Map<String, Object>> rows = session.executeOneQuery("org_sec", "select id, phone from orders order by id");
        // row filter: only the user's regions; mask: first 3 and last 4 kept
        assertThat(ids(rows)).containsExactly(1, 3);
        assertThat(rows.get(0).get("phone")).isEqualTo("138****5678");
        // masked by the outer alias of a nested query
        assertThat(session.executeOneQuery("org_sec", "select p as tel from (select phone as p from orders where id = 1) t"))
                .extracting(row -> row.get("tel")).containsExactly("138****5678");
        // column shielding: region has no privilege
        assertThat(session.columnMetaData("org_sec", "orders")).extracting(Column::getColumnName).containsExactly("id", "phone");
    }

    @Test
    void rowFilterKeepsUserAliasOfTable() {
        DriverSession session = proxy(false, "{\"allow\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        redis.opsForHash().put(ROW_KEY, "org_sec.orders", "[{\"column\":\"region\",\"objectId\":55}]");
        permissionValue("hpfm:dpc:9:55:USER:7", "north");
        // The filter must keep the user's own table alias, or permission_orders.id would no longer
        // resolve.
        assertThat(ids(session.executeOneQuery("org_sec", "select permission_orders.id from orders permission_orders order by 1"))).containsExactly(1, 3);
    }

    @Test
    void rowFilterTakesClientLevelValues() {
        DriverSession session = proxy(false, "{\"allow\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        // Replaces the bound request after the proxy is built, with clientId 4 added; the proxy is
        // expected to read the user at call time.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Torraro-User", "{\"userId\":7,\"tenantId\":9,\"roleId\":3,\"clientId\":4,\"admin\":false}");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        redis.opsForHash().put(ROW_KEY, "org_sec.orders", "[{\"column\":\"region\",\"objectId\":56}]");
        // Values stored at the CLIENT level for client 4 are used: south leaves only row 2.
        permissionValue("hpfm:dpc:9:56:CLIENT:4", "south");
        assertThat(ids(session.executeOneQuery("org_sec", "select id from orders order by id"))).containsExactly(2);
    }

    @Test
    void cleanFilterClearsDataSecurityFlag() throws Exception {
        // The chain opens the data security flag; after the filter returns it must be closed
        // again.
        new SecurityCleanFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
                (request, response) -> DataSecurityHelper.open());
        assertThat(DataSecurityHelper.isOpen()).isFalse();
    }

    @Test
    void excludedTableLeavesTableEndingWithItsName() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // A separate schema where old_orders ends with the forbidden table's name; only the exact
        // table orders must be refused.
        jdbc.execute("drop schema if exists org_sec_ex cascade");
        jdbc.execute("create schema org_sec_ex");
        jdbc.execute("create table org_sec_ex.orders (id int)");
        jdbc.execute("create table org_sec_ex.old_orders (id int)");
        DriverSession session = proxy(false, "{\"allow\":{\"schemaList\":[{\"schema\":\"org_sec_ex\"}],\"privilege\":[\"select\"]},"
                + "\"forbid\":{\"tableList\":[{\"schema\":\"org_sec_ex\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        assertThat(session.executeOneQuery("org_sec_ex", "select id from old_orders")).isEmpty();
        assertThatThrownBy(() -> session.executeOneQuery("org_sec_ex", "select id from orders"))
                .isInstanceOf(CommonException.class).hasMessage("diver.operate_denied");
    }

    @Test
    void mybatisCallsWithCacheAndResultHandler() throws Exception {
        // An admin proxy without privilege JSON, so privileges do not limit the cache calls.
        DriverSession session = proxy(true, null, null);
        String sql = "select id, phone from orders where region = #{region} order by id";
        Map<String, Object> params = Map.of("region", "north");
        // The key is built from tenant, datasource, the interface method and its arguments, so the
        // test can read and overwrite exactly what the proxy stores.
        String listKey = DriverSessionCacheHelper.getKey(9L, "ds1", MybatisSqlSession.class.getMethod("selectListWithCache",
                String.class, String.class, Map.class, Long.class, TimeUnit.class), "org_sec", sql, params, 60L, TimeUnit.SECONDS);
        PageRequest pageRequest = new PageRequest(0, 10);
        String pageKey = DriverSessionCacheHelper.getKey(9L, "ds1", MybatisSqlSession.class.getMethod("pageWithCache", String.class,
                String.class, Map.class, PageRequest.class, Long.class, TimeUnit.class), "org_sec", sql, params, pageRequest, 60L, TimeUnit.SECONDS);
        // Starts uncached, so the first calls read the database.
        redis.delete(List.of(listKey, pageKey));
        assertThat(ids(new ArrayList<>(session.selectListWithCache("org_sec", sql, params, 60L, TimeUnit.SECONDS)))).containsExactly(1, 3);
        assertThat(session.pageWithCache("org_sec", sql, params, pageRequest, 60L, TimeUnit.SECONDS).getTotalElements()).isEqualTo(2);
        // The expiry comes from the 60 s argument; any value from 1 to 60 shows it was set.
        assertThat(redis.getExpire(listKey)).isBetween(1L, 60L);
        // the second calls are served from Redis
        redis.opsForValue().set(listKey, "[{\"id\":42}]");
        redis.opsForValue().set(pageKey, "{\"totalElements\":7,\"content\":[{\"id\":42}]}");
        assertThat(ids(new ArrayList<>(session.selectListWithCache("org_sec", sql, params, 60L, TimeUnit.SECONDS)))).containsExactly(42);
        io.pelnetro.core.domain.Page<ResultMap> page = session.pageWithCache("org_sec", sql, params, pageRequest, 60L, TimeUnit.SECONDS);
        assertThat(page.getTotalElements()).isEqualTo(7);
        assertThat(page.getContent().get(0)).containsEntry("id", 42);
        redis.delete(List.of(listKey, pageKey));

        List<ResultMap> handled = new ArrayList<>();
        // The handler is called once for each row, in query order.
        session.selectWithResultHandler("org_sec", sql, params, context -> handled.add(context.getResultObject()));
        assertThat(ids(new ArrayList<>(handled))).containsExactly(1, 3);
        assertThat(session.columnMetaDataByMybatisSql("org_sec", "select id, phone from orders where id = #{id}", params))
                .extracting(Column::getColumnName).containsExactly("id", "phone");
        // a schema the user may not access is refused
        DriverSession user = proxy(false, "{\"allow\":{\"tableList\":[{\"schema\":\"org_sec\",\"table\":\"orders\"}],\"privilege\":[\"select\"]}}", null);
        assertThatThrownBy(() -> user.selectListWithCache("public", sql, params, 60L, TimeUnit.SECONDS))
                .isInstanceOf(CommonException.class).hasMessage("diver.access_denied");
    }

    @Test
    void enabledCacheKeepsResultInRedis() throws Exception {
        // enabledCache turns on caching for plain TableSession calls; cacheExpire gives their
        // lifetime.
        DriverSession session = proxy(true, null, "{\"enabledCache\":true,\"cacheExpire\":60}");
        String key = DriverSessionCacheHelper.getKey(9L, "ds1", TableSession.class.getMethod("tableList", String.class), "org_sec");
        redis.delete(key);
        assertThat(session.tableList("org_sec")).containsExactlyInAnyOrder("orders", "regions");
        // The result is stored as a JSON array of table names.
        assertThat(redis.opsForValue().get(key)).isEqualTo("[\"orders\",\"regions\"]");
        redis.opsForValue().set(key, "[\"cached\"]");
        // The sentinel value proves the second call is read from Redis.
        assertThat(session.tableList("org_sec")).containsExactly("cached");
        redis.delete(key);
    }

    /** Makes value the only permission value under key in the platform database. */
    private void permissionValue(String key, String value) {
        // Switches the helper to the platform database, where the row filter reads permission
        // values; finally restores the thread's default so later calls are not affected.
        redisHelper.setCurrentDatabase(TorraRoService.Platform.REDIS_DB);
        try {
            redisHelper.getRedisTemplate().delete(key);
            redisHelper.getRedisTemplate().opsForSet().add(key, value);
        } finally {
            redisHelper.clearCurrentDatabase();
        }
    }
}
