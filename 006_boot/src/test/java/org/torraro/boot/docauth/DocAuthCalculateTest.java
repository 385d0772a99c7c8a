/*
 * Runs DocAuthService.calculate end to end against a Redis server on localhost:6379, which must be
 * reachable before the class runs. Each test writes dimension scopes, document types with their
 * control type, index members and grant sets straight into the IAM database. It then starts a
 * context with the Redis and doc-auth auto-configurations and compares the returned tokens as
 * "docType:dimension:TYPE" strings. Every key and index member the helpers write is recorded and
 * removed after each test, so tests don't see one another's data.
 */
package org.torraro.boot.docauth;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.assertj.AssertableApplicationContext;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.torraro.boot.autoconfig.BootDocAuthAutoConfiguration;
import org.torraro.boot.docauth.app.service.DocAuthService;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelperAutoConfiguration;

/**
 * Document authority calculation through the auto-configured beans against the local Redis (IAM database)
 */
class DocAuthCalculateTest {

    /**
     * Every helper puts this prefix in front of its key, so the layout written here must match
     * what the auto-configured beans read.
     */
    private static final String P = "hiam:doc-auth:";
    /**
     * A shared set whose members "tenant:docType:dimension" tie each document type to its
     * dimensions per tenant.
     */
    private static final String INDEX = P + "index";

    private static LettuceConnectionFactory factory;
    private static StringRedisTemplate iam;

    /**
     * Each run call builds a fresh application context, so any cache the beans hold is lost
     * between runs.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class,
                    RedisHelperAutoConfiguration.class, BootDocAuthAutoConfiguration.class));
    /**
     * JUnit creates a new instance for each test method, so both lists start empty in every test.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * Kept apart from keys because the index set is shared: only these members are removed, and
     * the index key itself stays.
     */
    private final List<String> indexMembers = new ArrayList<>();

    @BeforeAll
    static void connect() {
        RedisStandaloneConfiguration configuration = new RedisStandaloneConfiguration("localhost", 6379);
        // Selects the database number the IAM service uses, which is the one the beans under test
        // read.
        configuration.setDatabase(TorraRoService.Iam.REDIS_DB);
        factory = new LettuceConnectionFactory(configuration);
        // This factory and template aren't Spring beans, so their initialization has to be called
        // here by hand, or the template has no connection.
        factory.afterPropertiesSet();
        iam = new StringRedisTemplate(factory);
        iam.afterPropertiesSet();
    }

    @AfterAll
    static void close() {
        factory.destroy();
    }

    @AfterEach
    void clean() {
        // Removes only the members this test added, leaving the other members of the index in
        // place.
        iam.opsForSet().remove(INDEX, indexMembers.toArray());
        iam.delete(keys);
    }

    @Test
    void userWithAuthorityGetsTokenToVerifyOthersNotPass() {
        dimension("DAT_A", "BIZ");
        // ALL_USER type 9101 on dimension DAT_A; user 1 is granted in the header, line and auth
        // sets, and user 2 is in none of them.
        docType(0, 9101, "ALL_USER", "DAT_A");
        grant("user-header:0:0:9101:BIZ", 1);
        grant("user-line:0:0:9101:BIZ:DAT_A", 1);
        grant("user-auth:0:DAT_A", 1);
        runner.run(ctx -> {
            List<DimensionToken> tokens = calc(ctx, 0, 1, Collections.emptySet(), Collections.emptySet(), null, "DAT_A");
            assertThat(tokens).singleElement().satisfies(t -> {
                assertThat(t.getType()).isEqualTo(DimensionToken.Type.TBV_BIZ_U);
                assertThat(t.getUserId()).isEqualTo(1L);
            });
            // User 2 is not in the sets, so the ALL_USER type is denied.
            assertThat(show(calc(ctx, 0, 2, Collections.emptySet(), Collections.emptySet(), null, "DAT_A")))
                    .containsExactly("9101:DAT_A:NOT_PASS");
        });
    }

    @Test
    void controlTypeScopeAndTenantDecideTokens() {
        dimension("DAT_B", "BIZ");
        dimension("DAT_U", "USER");
        docType(0, 9201, "ALL_USER", "DAT_B", "DAT_U");
        docType(7, 9202, "ONLY_CONFIG", "DAT_B", "DAT_U");
        runner.run(ctx -> {
            // nothing configured: ALL_USER denies, ONLY_CONFIG passes, in both scopes; tenant 7 adds its own type to tenant 0's
            assertThat(show(calc(ctx, 7, 1, set(5L), Collections.emptySet(), null, "DAT_B", "DAT_U"))).containsExactlyInAnyOrder(
                    "9201:DAT_B:NOT_PASS", "9202:DAT_B:PASS", "9201:DAT_U:NOT_PASS", "9202:DAT_U:PASS");
            // Tenant 8 has no types of its own, so only tenant 0's type 9201 comes back, and it is
            // denied because nothing is configured.
            assertThat(show(calc(ctx, 8, 1, set(5L), Collections.emptySet(), null, "DAT_B", "DAT_U")))
                    .containsExactlyInAnyOrder("9201:DAT_B:NOT_PASS", "9201:DAT_U:NOT_PASS");
            // USER scope: a configured user or role line leaves a token to verify by user only
            grant("user-header:7:0:9201:USER", 1);
            grant("user-line:7:0:9201:USER:DAT_U", 1);
            // Role keys carry no tenant segment; they are keyed only by document type, scope and
            // dimension.
            grant("role-header:9202:USER", 5);
            grant("role-line:9202:USER:DAT_U", 5);
            assertThat(show(calc(ctx, 7, 1, set(5L), Collections.emptySet(), null, "DAT_U")))
                    .containsExactlyInAnyOrder("9201:DAT_U:TBV_USER", "9202:DAT_U:TBV_USER");
            // a role header without a line for the dimension lets it pass
            assertThat(show(calc(ctx, 7, 2, set(5L), Collections.emptySet(), null, "DAT_B")))
                    .containsExactlyInAnyOrder("9201:DAT_B:NOT_PASS", "9202:DAT_B:PASS");
        });
    }

    @Test
    void bizScopeCombinesUserRoleSecurityGroupAndMenu() {
        // Type 9301 gets user grants, 9302 gets role and security group grants with a role menu
        // grant, and ONLY_CONFIG type 9303 has a role header with no role line.
        dimension("DAT_C", "BIZ");
        docType(0, 9301, "ALL_USER", "DAT_C");
        docType(0, 9302, "ALL_USER", "DAT_C");
        docType(0, 9303, "ONLY_CONFIG", "DAT_C");
        grant("user-header:0:0:9301:BIZ", 1, 2);
        grant("user-line:0:0:9301:BIZ:DAT_C", 1, 2);
        grant("user-auth-role:0:DAT_C:1", 5);
        grant("user-auth-menu:0:DAT_C:100", 1);
        grant("role-header:9302:BIZ", 5);
        grant("role-line:9302:BIZ:DAT_C", 5);
        grant("sec-grp-header:9302:BIZ", 6);
        grant("sec-grp-line:9302:BIZ:DAT_C", 6);
        grant("role-auth-menu:0:DAT_C:100", 5);
        grant("role-header:9303:BIZ", 5);
        grant("sec-grp-header:9303:BIZ", 6);
        grant("sec-grp-line:9303:BIZ:DAT_C", 6);
        runner.run(ctx -> {
            assertThat(show(calc(ctx, 0, 1, set(5L), set(6L), 100L, "DAT_C"))).containsExactlyInAnyOrder(
                    "9301:DAT_C:TBV_BIZ_URM", "9302:DAT_C:TBV_BIZ_RM_S", "9303:DAT_C:PASS");
            // With menu 200, neither menu set holds a match, so the M drops from both tokens while
            // 9303 still passes.
            assertThat(show(calc(ctx, 0, 1, set(5L), set(6L), 200L, "DAT_C"))).containsExactlyInAnyOrder(
                    "9301:DAT_C:TBV_BIZ_UR", "9302:DAT_C:TBV_BIZ_RS", "9303:DAT_C:PASS");
            // a user header and line without any grant denies, role and group headers are not consulted
            assertThat(show(calc(ctx, 0, 2, set(5L), set(6L), 100L, "DAT_C"))).containsExactlyInAnyOrder(
                    "9301:DAT_C:NOT_PASS", "9302:DAT_C:TBV_BIZ_RM_S", "9303:DAT_C:PASS");
        });
    }

    @Test
    void cachesHoldResultsOnlyWhenEnabled() {
        dimension("DAT_D", "BIZ");
        docType(0, 9401, "ALL_USER", "DAT_D");
        runner.withPropertyValues("torraro.doc-auth.cache.repository.enabled=true").run(ctx -> {
            assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_D"))).containsExactly("9401:DAT_D:NOT_PASS");
            // Type 9402 and the grants are written after the first calculation has already filled
            // the repository cache.
            docType(0, 9402, "ONLY_CONFIG", "DAT_D");
            grant("user-header:0:0:9401:BIZ", 1);
            grant("user-line:0:0:9401:BIZ:DAT_D", 1);
            grant("user-auth:0:DAT_D", 1);
            // doc types come from the cache, the checks are live
            assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_D"))).containsExactly("9401:DAT_D:TBV_BIZ_U");
        });
        // A fresh context, so the first call reads the current data, with 9402 present and user 1
        // granted.
        runner.withPropertyValues("torraro.doc-auth.cache.calculate.enabled=true").run(ctx -> {
            assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_D")))
                    .containsExactlyInAnyOrder("9401:DAT_D:TBV_BIZ_U", "9402:DAT_D:PASS");
            // Removes the grant; the key stays in keys, and deleting the missing key in cleanup
            // has no effect.
            iam.delete(P + "user-auth:0:DAT_D");
            // Unchanged from the call above because the whole result comes from the calculate
            // cache.
            assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_D")))
                    .containsExactlyInAnyOrder("9401:DAT_D:TBV_BIZ_U", "9402:DAT_D:PASS");
        });
        // Without caches, the deleted grant now turns 9401 into NOT_PASS.
        runner.run(ctx -> assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_D")))
                .containsExactlyInAnyOrder("9401:DAT_D:NOT_PASS", "9402:DAT_D:PASS"));
    }

    @Test
    void dimensionWithoutScopeIsSkipped() {
        dimension("DAT_E", "BIZ");
        // No dimension key is written for DAT_F, so it has no scope and yields no token, although
        // the type indexes it.
        docType(0, 9501, "ONLY_CONFIG", "DAT_E", "DAT_F");
        runner.run(ctx -> assertThat(show(calc(ctx, 0, 1, set(), set(), null, "DAT_E", "DAT_F")))
                .containsExactly("9501:DAT_E:PASS"));
    }

    private List<DimensionToken> calc(AssertableApplicationContext ctx, long tenantId, long userId, Set<Long> roleIds,
                                      Set<Long> secGrpIds, Long menuId, String... dimensionCodes) {
        // Checked first, so a context that failed to start reports its startup error rather than a
        // missing bean.
        assertThat(ctx).hasNotFailed();
        return ctx.getBean(DocAuthService.class)
                .calculate(tenantId, 0L, Arrays.asList(dimensionCodes), userId, roleIds, secGrpIds, menuId);
    }

    private static List<String> show(List<DimensionToken> tokens) {
        return tokens.stream().map(t -> t.getDocTypeId() + ":" + t.getDimensionCode() + ":" + t.getType())
                .collect(Collectors.toList());
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * The stored value is the scope code, BIZ or USER.
     */
    private void dimension(String code, String scope) {
        iam.opsForValue().set(P + "dimension:" + code, scope);
        keys.add(P + "dimension:" + code);
    }

    private void docType(long tenantId, long docTypeId, String controlType, String... dimensionCodes) {
        // The document key holds no tenant; the tenant enters only through the index members, so
        // one type id is stored once for all tenants.
        iam.opsForValue().set(P + "doc:" + docTypeId,
                "{\"docTypeId\":" + docTypeId + ",\"authControlType\":\"" + controlType + "\"}");
        keys.add(P + "doc:" + docTypeId);
        for (String code : dimensionCodes) {
            String member = tenantId + ":" + docTypeId + ":" + code;
            iam.opsForSet().add(INDEX, member);
            indexMembers.add(member);
        }
    }

    private void grant(String key, long... ids) {
        // Ids go in as decimal strings, and repeated calls for one key add to the existing set.
        iam.opsForSet().add(P + key, Arrays.stream(ids).mapToObj(String::valueOf).toArray(String[]::new));
        keys.add(P + key);
    }
}
