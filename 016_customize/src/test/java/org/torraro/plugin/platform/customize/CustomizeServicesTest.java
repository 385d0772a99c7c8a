/*
 * Exercises the customize plug-in's services inside a full Spring context, each test signed in as
 * a fresh user of tenant 3 through a mock request header. Tests seed their own rows with plain SQL
 * or service calls, tagged with a per-instance suffix so codes do not collide with earlier runs.
 * Table columns, tenant menus, the Redis-locked data fix, field naming and filter merging are each
 * checked through the results they return or store. signIn must run before every test, because the
 * services read the current user from the request bound to the thread.
 */
package org.torraro.plugin.platform.customize;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.plugin.platform.customize.api.dto.FilterCompositeDTO;
import org.torraro.plugin.platform.customize.app.service.CustomizeDataFixService;
import org.torraro.plugin.platform.customize.app.service.CustomizeMenuService;
import org.torraro.plugin.platform.customize.app.service.CuszTableService;
import org.torraro.plugin.platform.customize.app.service.UnitFieldNameSetter;
import org.torraro.plugin.platform.customize.domain.entity.BaseField;
import org.torraro.plugin.platform.customize.domain.entity.CuszTable;
import org.torraro.plugin.platform.customize.domain.entity.CuszTenantMenu;
import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.torraro.plugin.platform.customize.domain.entity.FilterField;
import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeUnitRepository;
import org.torraro.plugin.platform.customize.domain.repository.CuszTenantMenuRepository;
import org.torraro.plugin.platform.customize.infra.common.ConfigLocalCache;
import org.torraro.plugin.platform.customize.infra.common.UnitLocalCache;

/**
 * The services the plug-in offers its callers, through the Spring context against PostgreSQL and Redis
 */
@SpringBootTest
class CustomizeServicesTest {

    @Autowired
    private CuszTableService cuszTableService;
    @Autowired
    private CustomizeMenuService customizeMenuService;
    @Autowired
    private CuszTenantMenuRepository tenantMenuRepository;
    @Autowired
    private CustomizeDataFixService customizeDataFixService;
    @Autowired
    private UnitFieldNameSetter unitFieldNameSetter;
    @Autowired
    private CustomizeUnitRepository unitRepository;
    @Autowired
    private LovAdapter lovAdapter;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Base-36 text of the clock reading; JUnit makes a new instance per test method, so every test
     * gets its own menu, model, unit and value-list codes.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);
    /**
     * Read from the clock so each test instance signs in as a user no earlier run used; the
     * exact-list assertions below expect only rows saved in this test.
     */
    private final long userId = System.nanoTime();

    @BeforeEach
    void signIn() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The language en_US matches the key in the _tls maps built by field, and tenant 3 matches
        // the tenant set by column and on the menus.
        request.addHeader("X-Torraro-User", "{\"userId\":" + userId + ",\"tenantId\":3,\"language\":\"en_US\"}");
        // Binding the request to the thread makes the header visible to any service called from
        // this thread during the test.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void signOut() {
        // Cleared after each test so a later test on the same thread never sees this user.
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * Builds one column row for tenant 3; the orderSeq given is arbitrary, since the save is
     * expected to renumber it.
     */
    private CuszTable column(String menuKey, String fieldKey, int orderSeq) {
        CuszTable table = new CuszTable();
        table.setMenuKey(menuKey);
        table.setFieldKey(fieldKey);
        table.setOrderSeq(orderSeq);
        table.setTenantId(3L);
        return table;
    }

    @Test
    void tableColumnsAreSavedForTheUserInListOrder() {
        // Passed sequences 9, 4 and 7 across two menus come back as 1, 2 and 3, so the numbering
        // follows list position over the whole batch, not per menu.
        List<CuszTable> saved = cuszTableService.batchCreateOrUpdateCuszTables(new ArrayList<>(List.of(
                column("menu-a", "name", 9), column("menu-a", "code", 4), column("menu-b", "date", 7))));
        assertThat(saved).extracting(CuszTable::getOrderSeq).containsExactly(1, 2, 3);
        // The user id comes from the signed-in header, not from the rows, which never set it.
        assertThat(saved).extracting(CuszTable::getUserId).containsOnly(userId);

        // a second save of the same rows in another order renumbers and updates them
        List<CuszTable> reordered = new ArrayList<>(cuszTableService.listCuszTables("menu-a"));
        // The rows come back ordered by the stored sequence 1 and 2, not by the 9 and 4 passed in.
        assertThat(reordered).extracting(CuszTable::getFieldKey).containsExactly("name", "code");
        // the page echoes each row's token, as it got it in the list
        reordered.forEach(row -> row.set_token(row.get_token()));
        // After the reversal code sits first, so the next save gives it sequence 1 and name
        // sequence 2.
        java.util.Collections.reverse(reordered);
        cuszTableService.batchCreateOrUpdateCuszTables(reordered);
        assertThat(cuszTableService.listCuszTables("menu-a")).extracting(CuszTable::getFieldKey).containsExactly("code", "name");

        // Grouping by menu key keeps each menu's own rows; menu-a still has two, so the second
        // save updated rows rather than adding any.
        Map<String, List<CuszTable>> byMenu = cuszTableService.listCuszTablesByMenuKeys(List.of("menu-a", "menu-b"));
        assertThat(byMenu.get("menu-b")).extracting(CuszTable::getFieldKey).containsExactly("date");
        assertThat(byMenu.get("menu-a")).hasSize(2);
    }

    @Test
    void tenantMenuSaveUpdatesByCodeAndDeleteRemovesIt() {
        // The code carries the suffix so the upsert by code and tenant meets no row from another
        // run.
        CuszTenantMenu first = customizeMenuService.save(new CuszTenantMenu().setCode("M" + suffix).setTenantId(3L)
                .setName("First").setQuickIndex("qi"));
        CuszTenantMenu second = customizeMenuService.save(new CuszTenantMenu().setCode("M" + suffix).setTenantId(3L)
                .setName("Second").setQuickIndex(" "));
        // The second save with the same code and tenant returns the first row's id instead of
        // creating a new one.
        assertThat(second.getId()).isEqualTo(first.getId());
        CuszTenantMenu stored = tenantMenuRepository.selectByPrimaryKey(first.getId());
        assertThat(stored.getName()).isEqualTo("Second");
        // A blank quick index in the second save leaves the stored "qi" in place, while the new
        // name is written.
        assertThat(stored.getQuickIndex()).isEqualTo("qi");

        // A menu with no name is refused before anything is stored.
        assertThatThrownBy(() -> customizeMenuService.save(new CuszTenantMenu().setCode("M").setTenantId(3L)))
                .isInstanceOf(IllegalArgumentException.class).hasMessage("name is null");
        // Delete finds the row by code and tenant, not by id, and reports true once it has removed
        // it.
        assertThat(customizeMenuService.delete(new CuszTenantMenu().setCode("M" + suffix).setTenantId(3L))).isTrue();
        assertThat(tenantMenuRepository.selectByPrimaryKey(first.getId())).isNull();
    }

    @Test
    void dataFixRunsUnderItsRedisLock() {
        String key = "hpfm:cusz:lock:fix-platform-customize";
        // Setting the key by hand stands for another run holding the lock.
        redisTemplate.opsForValue().set(key, "1");
        try {
            assertThatThrownBy(() -> customizeDataFixService.fixPlatformCustomize())
                    .isInstanceOf(CommonException.class).hasMessageContaining("hpfm.cusz.lock.occupied");
            // A refused run leaves the lock in place, since it belongs to the other holder.
            assertThat(redisTemplate.hasKey(key)).isTrue();
        } finally {
            // Deleted in finally so a failed assertion cannot leave the lock behind for the rest
            // of the run.
            redisTemplate.delete(key);
        }
        // a run that was let in frees the lock whatever its statements did
        try {
            customizeDataFixService.fixPlatformCustomize();
        } catch (CommonException ignored) {
            // the given update statements are written for another database
        }
        assertThat(redisTemplate.hasKey(key)).isFalse();
    }

    /**
     * The stored name "stored" lets each assertion tell whether the setter overwrote it; the _tls
     * entry gives the en_US translation that names may be taken from.
     */
    private UnitField field(String alias, String nameType, String tlsName) {
        UnitField field = new UnitField();
        field.setFieldAlias(alias);
        field.setFieldCode(alias);
        field.setFieldNameType(nameType);
        field.setFieldName("stored");
        field.set_tls(Map.of("fieldName", Map.of("en_US", tlsName)));
        return field;
    }

    @Test
    void fieldNamesFollowTheirNameType() {
        // Seeds a model object and one field whose display name the MODEL name type should yield.
        jdbcTemplate.update("INSERT INTO hmde_model_object_pub (code) VALUES (?)", "MO" + suffix);
        jdbcTemplate.update("INSERT INTO hmde_model_field_pub (model_object_id, field_name, display_name) "
                + "SELECT id, 'amount', 'Model Amount' FROM hmde_model_object_pub WHERE code = ?", "MO" + suffix);
        UnitField defaultField = field("a", "DEFAULT", "Default A");
        UnitField modelField = field("amount", "MODEL", "Cusz Amount");
        modelField.setModelCode("MO" + suffix);
        Map<String, BaseField> platform = new HashMap<>(Map.of("a", defaultField, "amount", modelField));
        // No tenant map and tenant 0: a DEFAULT field takes its translated name, while a MODEL
        // field takes the model's display name "Model Amount" over its own "Cusz Amount".
        unitFieldNameSetter.setFieldNameForConfig(platform, null, 0L);
        assertThat(defaultField.getFieldName()).isEqualTo("Default A");
        assertThat(modelField.getFieldName()).isEqualTo("Model Amount");

        // rendering for a tenant: default names are left to the page, tenant EXTEND fields take the platform name
        UnitField platformField = field("a", "CUSTOMIZE", "Platform A");
        UnitField tenantField = field("a", "EXTEND", "Tenant A");
        UnitField renderDefault = field("b", "DEFAULT", "B");
        unitFieldNameSetter.setFieldNameForRender(new HashMap<>(Map.of("a", platformField, "b", renderDefault)),
                new HashMap<>(Map.of("a", tenantField)), 3L);
        // The tenant EXTEND field gets "Platform A", the platform field's translated name, not its
        // own "Tenant A".
        assertThat(tenantField.getFieldName()).isEqualTo("Platform A");
        assertThat(renderDefault.getFieldName()).isNull();
        // The platform field itself is switched to EXTEND and keeps its name in extendFieldName.
        assertThat(platformField.getFieldNameType()).isEqualTo("EXTEND");
        assertThat(platformField.getExtendFieldName()).isEqualTo("Platform A");
    }

    @Test
    void filtersAreRebuiltAgainstTheMergedFields() {
        String unitCode = "FU" + suffix;
        // RETURNING gives back the generated key in one round trip, so no second query is needed
        // to find the new unit.
        Long unitId = jdbcTemplate.queryForObject("INSERT INTO hpfm_cusz_unit (unit_code) VALUES (?) RETURNING id", Long.class, unitCode);
        // Each field is CUSTOMIZE, sortable and visible; its alias, grid sequence, merge flag,
        // comparison list and default vary per call.
        String insertField = "INSERT INTO hpfm_cusz_unit_field (unit_id, field_alias, field_code, field_name_type, grid_seq, "
                + "merge_flag, sorted_flag, field_visible, where_option, default_value) VALUES (?, ?, ?, 'CUSTOMIZE', ?, ?, 1, 1, ?, ?) RETURNING id";
        // status: grid sequence 2, comparisons "=,!=" and unit default A.
        Long statusId = jdbcTemplate.queryForObject(insertField, Long.class, unitId, "status", "status", 2, 0, "=,!=", "A");
        jdbcTemplate.queryForObject(insertField, Long.class, unitId, "code", "code", 1, 0, "like", null);
        // merged has merge flag 1, which keeps it out of the filter's field list.
        jdbcTemplate.queryForObject(insertField, Long.class, unitId, "merged", "merged", 3, 1, null, null);
        // A SELECT widget on status points at the value list seeded next, which gives the meaning
        // of a default value.
        jdbcTemplate.update("INSERT INTO hpfm_cusz_unit_field_wdg (unit_field_id, field_widget, source_code) VALUES (?, 'SELECT', ?)",
                statusId, "LV" + suffix);
        Long lovId = jdbcTemplate.queryForObject("INSERT INTO hpfm_lov (lov_code, tenant_id) VALUES (?, 0) RETURNING lov_id",
                Long.class, "LV" + suffix);
        jdbcTemplate.update("INSERT INTO hpfm_lov_value (lov_id, value, meaning) VALUES (?, 'A', 'Active'), (?, 'C', 'Closed')", lovId, lovId);
        // the tenant moves code behind status and turns its sorting off
        jdbcTemplate.update("INSERT INTO hpfm_cusz_config_field (unit_id, tenant_id, field_alias, grid_seq, sorted_flag, visible) "
                + "VALUES (?, 0, 'code', 5, 0, 1)", unitId);

        FilterField saved = new FilterField();
        saved.setFieldAlias("status");
        saved.setDefaultValue("C");
        Filter filter = new Filter();
        filter.setFilterCode("mine");
        filter.setDefaultSortedField("code");
        filter.setFilterFields(new ArrayList<>(List.of(saved)));
        FilterCompositeDTO composite = new FilterCompositeDTO();
        composite.setSystemFilters(new ArrayList<>(List.of(filter)));

        composite.processFilter(new UnitLocalCache(unitRepository), new ConfigLocalCache(unitRepository), unitFieldNameSetter,
                "mine", null, lovAdapter, 0L, unitCode);

        // The saved filter's code equals the "mine" passed to processFilter, and it comes back
        // marked as the default.
        assertThat(filter.getDefaultFlag()).isEqualTo(1);
        // code cannot be sorted any more, so the default sort is dropped
        assertThat(filter.getDefaultSortedField()).isNull();
        // Order follows the merged grid sequences: status 2 before code, which the tenant moved
        // from 1 to 5.
        assertThat(filter.getAllFields()).extracting(FilterField::getFieldAlias).containsExactly("status", "code");
        FilterField status = filter.getAllFields().get(0);
        assertThat(status.getUsedFlag()).isEqualTo(1);
        // The filter's saved default C, not the unit default A, is looked up in the value list,
        // giving "Closed".
        assertThat(status.getDefaultValueMeaning()).isEqualTo("Closed");
        // The comma-separated "=,!=" is split into its two comparisons.
        assertThat(status.getCustomComparisonSet()).containsExactly("=", "!=");
        // code is not among the saved filter fields, so it is listed but not marked used.
        assertThat(filter.getAllFields().get(1).getUsedFlag()).isZero();
        // The merge-flagged field is held apart in the composite's own list.
        assertThat(composite.getMergeFieldList()).extracting(FilterField::getFieldAlias).containsExactly("merged");
    }

    @Test
    void aSavedFilterFieldRemovedFromTheUnitLeavesTheOthersMerged() {
        String unitCode = "FR" + suffix;
        Long unitId = jdbcTemplate.queryForObject("INSERT INTO hpfm_cusz_unit (unit_code) VALUES (?) RETURNING id", Long.class, unitCode);
        jdbcTemplate.update("INSERT INTO hpfm_cusz_unit_field (unit_id, field_alias, field_code, field_name_type, grid_seq, merge_flag, "
                + "sorted_flag, field_visible) VALUES (?, 'code', 'code', 'CUSTOMIZE', 1, 0, 1, 1)", unitId);

        FilterField removed = new FilterField();
        removed.setFieldAlias("removed");
        FilterField saved = new FilterField();
        saved.setFieldAlias("code");
        Filter filter = new Filter();
        filter.setFilterCode("mine");
        // "removed" names no field of the unit, while "code" does.
        filter.setFilterFields(new ArrayList<>(List.of(removed, saved)));
        FilterCompositeDTO composite = new FilterCompositeDTO();
        composite.setSystemFilters(new ArrayList<>(List.of(filter)));

        composite.processFilter(new UnitLocalCache(unitRepository), new ConfigLocalCache(unitRepository), unitFieldNameSetter,
                "mine", null, lovAdapter, 0L, unitCode);

        // Only the unit's field remains, and it keeps its used mark from the saved filter.
        assertThat(filter.getAllFields()).extracting(FilterField::getFieldAlias).containsExactly("code");
        assertThat(filter.getAllFields().get(0).getUsedFlag()).isEqualTo(1);
    }
}
