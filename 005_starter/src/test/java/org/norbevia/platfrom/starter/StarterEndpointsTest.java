/*
 * Exercises the starter's endpoints through MockMvc against the database: each test seeds rows
 * with JdbcTemplate and then checks the response bodies. Every seeded code starts with sttest, and
 * the BeforeEach hook removes such rows from the prompt, permission and menu tables, so each test
 * sees only its own data. Requests go to /v1/9005 with the user JSON in the DetailsHelper user
 * header. call posts a JSON body and already asserts 200, leaving each test to check only the
 * body.
 */
package org.norbevia.platfrom.starter;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.pelnetro.core.oauth.DetailsHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The starter's endpoints over MockMvc against the local PostgreSQL, with rows each test writes
 */
@SpringBootTest(classes = StarterTestApplication.class)
@AutoConfigureMockMvc
class StarterEndpointsTest {

    /**
     * The same value as tenantId and organizationId in USER, so the path's organization matches
     * the signed-in user's tenant.
     */
    private static final long ORG = 9005L;
    private static final String USER = "{\"userId\":1,\"username\":\"admin\",\"tenantId\":9005,\"organizationId\":9005}";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clean() {
        // Only sttest rows are deleted, so other data in the shared tables stays; permissions are
        // removed before the menus whose ids they hold in menu_id.
        jdbc.update("DELETE FROM hpfm_prompt WHERE prompt_code LIKE 'sttest%'");
        jdbc.update("DELETE FROM iam_menu_permission WHERE permission_code LIKE 'sttest%'");
        jdbc.update("DELETE FROM iam_menu WHERE code LIKE 'sttest%'");
    }

    private void prompt(String key, String code, String lang, long tenantId) {
        jdbc.update("INSERT INTO hpfm_prompt (prompt_key, prompt_code, lang, description, tenant_id) VALUES (?, ?, ?, ?, ?)",
                key, code, lang, code, tenantId);
    }

    private long menu(String code, String type, String level, long parentId, String route, int enabled, long tenantId) {
        // RETURNING id hands back the generated id, so tests can use a menu as another's parent or
        // as menuId and psId in request bodies; name repeats code.
        return jdbc.queryForObject("INSERT INTO iam_menu (code, name, fd_level, parent_id, type, route, enabled_flag, h_tenant_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) RETURNING id", Long.class, code, code, level, parentId, type, route, enabled, tenantId);
    }

    private void permission(long psId, String code, String type) {
        jdbc.update("INSERT INTO iam_menu_permission (menu_id, permission_code, permission_type) VALUES (?, ?, ?)", psId, code, type);
    }

    private ResultActions call(String path, String body) throws Exception {
        // Every call is signed and posted as JSON to /v1/9005 plus the given path, and fails at
        // once on any status other than 200.
        return mockMvc.perform(signed(post("/v1/" + ORG + path)).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk());
    }

    private static MockHttpServletRequestBuilder signed(MockHttpServletRequestBuilder builder) {
        return builder.header(DetailsHelper.USER_HEADER, USER);
    }

    @Test
    void existsPromptComponent() throws Exception {
        // The tenant-0 row counts for organization 9005, as the first expectation shows.
        prompt("sttest.common", "sttest.save", "zh_CN", 0L);
        prompt("sttest.common", "sttest.other", "zh_CN", 1L);
        call("/prompt/starter/exists-prompt-component", "{\"promptKey\":\"sttest.common\",\"compCode\":\"sttest.save\"}")
                .andExpect(content().string("1"));
        // another key, and a prompt of another tenant, do not count
        call("/prompt/starter/exists-prompt-component", "{\"promptKey\":\"sttest.x\",\"compCode\":\"sttest.save\"}")
                .andExpect(content().string("0"));
        call("/prompt/starter/exists-prompt-component", "{\"compCode\":\"sttest.other\"}")
                .andExpect(content().string("0"));
    }

    @Test
    void batchExistsPromptComponent() throws Exception {
        prompt("sttest.common", "sttest.save", "zh_CN", 0L);
        // The same code is in two rows, one under tenant 0 and one under 9005. So the first
        // component expects existsFlag 1 and repetitiveFlag 2, and its tenantId shows that the
        // service stamped the organization onto the returned DTO. sttest.none has no rows and gets
        // 0 and 0.
        prompt("sttest.common", "sttest.save", "en_US", ORG);
        call("/prompt/starter/batch-exists-prompt-component",
                "[{\"promptKey\":\"sttest.common\",\"compCode\":\"sttest.save\"},{\"compCode\":\"sttest.none\"}]")
                .andExpect(jsonPath("$[0].existsFlag").value(1)).andExpect(jsonPath("$[0].repetitiveFlag").value(2))
                .andExpect(jsonPath("$[0].tenantId").value(ORG))
                .andExpect(jsonPath("$[1].existsFlag").value(0)).andExpect(jsonPath("$[1].repetitiveFlag").value(0));
        // an empty batch answers an empty list without querying
        call("/prompt/starter/batch-exists-prompt-component", "[]").andExpect(content().json("[]"));
    }

    @Test
    void existsBtnComponentAndMenus() throws Exception {
        // A page of organization 9005 with create and delete permission sets beneath it; the
        // checks pass its id as menuId, and contains in the menus check demands exactly create and
        // then delete.
        long page = menu("sttest.page", "menu", "organization", 0L, "/sttest/page", 1, ORG);
        menu("sttest.page.ps.create", "ps", "organization", page, null, 1, ORG);
        menu("sttest.page.ps.delete", "ps", "organization", page, null, 1, ORG);
        // A create permission set with the same code and parent but tenant 1; the menus list must
        // still hold create only once.
        menu("sttest.page.ps.create", "ps", "organization", page, null, 1, 1L);
        call("/menu/starter/exists-btn-component", "{\"compCode\":\"sttest.page.ps.create\",\"menuId\":" + page + "}")
                .andExpect(content().string("1"));
        // No update permission set was seeded under the page, so the answer is 0.
        call("/menu/starter/exists-btn-component", "{\"compCode\":\"sttest.page.ps.update\",\"menuId\":" + page + "}")
                .andExpect(content().string("0"));
        // the permission sets of the page of this organization only
        call("/menu/starter/menus", "{\"menuCode\":\"sttest.page\"}")
                .andExpect(jsonPath("$[*].code", contains("sttest.page.ps.create", "sttest.page.ps.delete")))
                .andExpect(jsonPath("$[0].parentId").value(page));
    }

    @Test
    void menusByRoute() throws Exception {
        menu("sttest.a", "menu", "site", 0L, "/sttest/a", 1, ORG);
        menu("sttest.b", "menu", "organization", 0L, "/sttest/b", 1, ORG);
        menu("sttest.c", "menu", "site", 0L, "/other/c", 1, ORG);
        // Only sttest.a matches both the site level given as a query parameter and the route
        // pattern in the body; sttest.b has the wrong level and sttest.c has a route outside
        // /sttest.
        mockMvc.perform(signed(post("/v1/" + ORG + "/menu/starter/menus-by-route?level=site"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"path\":\"/sttest/**\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].code", contains("sttest.a")));
    }

    @Test
    void manageTree() throws Exception {
        // The tree is read for tenant 0 with organization 0 in the path; the root's parent 0 is
        // not in the result, so it becomes the single root.
        long root = menu("sttest.root", "root", "site", 0L, null, 1, 0L);
        long dir = menu("sttest.dir", "dir", "site", root, null, 0, 0L);
        long page = menu("sttest.page", "menu", "site", dir, "/sttest/page", 1, 0L);
        // A permission set under the page; the last expectation requires the page to have no
        // subMenus, so this row is left out of the tree.
        menu("sttest.page.ps", "ps", "site", page, null, 1, 0L);
        // An organization-level menu, which the forced site level excludes, so the result holds
        // one root.
        menu("sttest.org", "menu", "organization", 0L, "/sttest/org", 1, 0L);
        // manageFlag=false in the query is overridden: the disabled directory stays in the tree
        mockMvc.perform(signed(get("/v1/0/menu/starter/manage-tree?code=sttest&manageFlag=false")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].code").value("sttest.root"))
                .andExpect(jsonPath("$[0].subMenus[0].code").value("sttest.dir"))
                .andExpect(jsonPath("$[0].subMenus[0].subMenus[0].code").value("sttest.page"))
                .andExpect(jsonPath("$[0].subMenus[0].subMenus[0].subMenus").doesNotExist());
    }

    @Test
    void existsPermissionComponent() throws Exception {
        long ps = menu("sttest.ps", "ps", "organization", 0L, null, 1, ORG);
        permission(ps, "sttest.lov.user", "lov");
        permission(ps, "sttest.api.list", "api");
        // A value-set view code together with the permission set id matches the lov row and
        // answers 1.
        call("/menu-ermission/starter/exists-permission-component", "{\"lovCode\":\"sttest.lov.user\",\"psId\":" + ps + "}")
                .andExpect(content().string("1"));
        // An API code alone, without psId, matches the api row.
        call("/menu-ermission/starter/exists-permission-component", "{\"compCode\":\"sttest.api.list\"}")
                .andExpect(content().string("1"));
        // a value-set view code is not an API code
        call("/menu-ermission/starter/exists-permission-component", "{\"compCode\":\"sttest.lov.user\"}")
                .andExpect(content().string("0"));
    }

    @Test
    void queryApiComponentCode() throws Exception {
        long page = menu("sttest.page", "menu", "organization", 0L, "/sttest/page", 1, ORG);
        long ps = menu("sttest.page.ps.create", "ps", "organization", page, null, 1, ORG);
        // Two API codes and one value-set view code sit under one permission set; only the API
        // codes come back, and contains fixes their order as check and then create.
        permission(ps, "sttest.api.create", "api");
        permission(ps, "sttest.api.check", "api");
        permission(ps, "sttest.lov.user", "lov");
        call("/menu-ermission/starter/query-api-component-code", "{\"uiRoute\":\"/sttest/page\",\"compCode\":\"sttest.page.ps.create\"}")
                .andExpect(jsonPath("$", contains("sttest.api.check", "sttest.api.create")));
        // The same component code under a route with no page gives an empty list.
        call("/menu-ermission/starter/query-api-component-code", "{\"uiRoute\":\"/sttest/other\",\"compCode\":\"sttest.page.ps.create\"}")
                .andExpect(content().json("[]"));
    }
}
