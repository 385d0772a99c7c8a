/*
 * Runs the doc, page, stage, template, unit and unit-tenant endpoints end to end through MockMvc
 * on a full Spring context. Menus, groups and units are seeded with JdbcTemplate, and database
 * rows are checked directly where the API cannot show them. Each call sends the same user header,
 * and the tenant comes from the URL path where one appears. Test data carries a per-instance
 * suffix, so runs can share a database without cleanup, and error responses are read as JSON and
 * judged by their code field.
 */
package org.torraro.plugin.platform.customize;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The doc endpoints over HTTP against PostgreSQL
 */
@SpringBootTest
@AutoConfigureMockMvc
class CustomizeDocJobsTest {

    /**
     * The same user, tenant 0, is sent with every request, yet tenant-scoped URLs still carry
     * their own tenant id.
     */
    private static final String USER = "{\"userId\":1,\"username\":\"admin\",\"tenantId\":0,\"language\":\"zh_CN\"}";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh base-36
     * nanoTime suffix for the codes it creates.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    /**
     * The HTTP status is never checked: success and error bodies alike are parsed. An empty body
     * returns null, which the tenant-isolation test relies on.
     */
    private JsonNode call(HttpMethod method, String url, Object body) throws Exception {
        String json = body == null ? null : objectMapper.writeValueAsString(body);
        var builder = request(method, url).header("X-Torraro-User", USER);
        if (json != null) {
            builder.contentType(MediaType.APPLICATION_JSON).content(json);
        }
        String response = mockMvc.perform(builder).andReturn().getResponse().getContentAsString();
        // Empty is tested before parsing because readTree on an empty string gives no usable node.
        return response.isEmpty() ? null : objectMapper.readTree(response);
    }

    /**
     * The arguments alternate key and value, so keys must be Strings and an odd count overruns the
     * array. Each value is converted with valueToTree.
     */
    private ObjectNode node(Object... pairs) {
        ObjectNode node = objectMapper.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            node.set((String) pairs[i], objectMapper.valueToTree(pairs[i + 1]));
        }
        return node;
    }

    private long saveDoc(String code) throws Exception {
        // Every doc saved this way points at the m2 menu of the current suffix, and the response's
        // docId is returned.
        return call(HttpMethod.POST, "/v1/docs", node("docCode", code, "docName", "Order", "menuCode", "m2" + suffix))
                .get("docId").asLong();
    }

    @Test
    void docsListDetailSaveAndDeleteWithItsParts() throws Exception {
        // Two menus form a path: m2's level_path lists m1 then m2, which the detail check expects
        // to appear as Sales>Orders.
        jdbcTemplate.update("INSERT INTO iam_menu (code, name, level_path) VALUES (?, 'Sales', ?), (?, 'Orders', ?)",
                "m1" + suffix, "m1" + suffix, "m2" + suffix, "m1" + suffix + "|m2" + suffix);
        long docId = saveDoc("D" + suffix);

        // a second doc with the same code is refused
        JsonNode duplicate = call(HttpMethod.POST, "/v1/docs", node("docCode", "D" + suffix, "docName", "x", "menuCode", "m"));
        // The error for a duplicate code comes back as a JSON body with a code field, not as an
        // exception in the test.
        assertThat(duplicate.get("code").asText()).isEqualTo("hpfm.cusz.doc.doc_code.exist");

        // The filter holds only the suffix, so a count of 1 relies on docCode matching part of D
        // plus the suffix.
        JsonNode page = call(HttpMethod.GET, "/v1/docs?docCode=" + suffix + "&page=0&size=10", null);
        assertThat(page.get("totalElements").asInt()).isEqualTo(1);

        JsonNode detail = call(HttpMethod.GET, "/v1/docs/" + docId, null);
        // menuName is built from the names along the menu path, joined by >.
        assertThat(detail.get("menuName").asText()).isEqualTo("Sales>Orders");

        // an update writes only name and enabled flag
        ObjectNode update = detail.deepCopy();
        // menuCode is changed in the update and menuName is dropped, so the later checks show the
        // stored menu survives an update.
        update.put("docName", "Renamed").put("enabledFlag", 0).put("menuCode", "other").remove("menuName");
        call(HttpMethod.POST, "/v1/docs", update);
        detail = call(HttpMethod.GET, "/v1/docs/" + docId, null);
        assertThat(detail.get("docName").asText()).isEqualTo("Renamed");
        assertThat(detail.get("enabledFlag").asInt()).isZero();
        assertThat(detail.get("menuCode").asText()).isEqualTo("m2" + suffix);

        // pages, stages and templates: batch create, list, detail, batch update
        String[][] groups = {{"doc-pages", "pageId", "pageCode"}, {"doc-stages", "stageId", "stageCode"},
                {"doc-templates", "templateId", "templateCode"}};
        for (String[] group : groups) {
            // The tenant 7 in the path differs from the header's tenant 0. The assertion on
            // created lines shows the path tenant is the one stored.
            String url = "/v1/7/" + group[0];
            // each line of the list is validated: one without its code refuses the save
            JsonNode refused = call(HttpMethod.POST, url, new Object[]{node("docId", docId, group[2], "C0"), node("docId", docId)});
            assertThat(refused.path("code").asText()).startsWith(group[2]);
            JsonNode created = call(HttpMethod.POST, url, new Object[]{node("docId", docId, group[2], "C1")});
            // A batch create answers with an array of the created lines, the first of which
            // carries the new id.
            long id = created.get(0).get(group[1]).asLong();
            assertThat(created.get(0).get("tenantId").asLong()).isEqualTo(7L);
            JsonNode list = call(HttpMethod.GET, url + "?docId=" + docId, null);
            assertThat(list.get("content")).hasSize(1);
            // The line is read back in full and resent with a new code. A POST carrying an
            // existing id therefore updates that line.
            ObjectNode one = (ObjectNode) call(HttpMethod.GET, url + "/" + id, null);
            one.put(group[2], "C2");
            call(HttpMethod.POST, url, new Object[]{one});
            assertThat(call(HttpMethod.GET, url + "/" + id, null).get(group[2]).asText()).isEqualTo("C2");
        }
        // The doc listing under doc-templates is expected to return exactly the one doc of this
        // suffix.
        assertThat(call(HttpMethod.GET, "/v1/7/doc-templates/docs?docCode=" + suffix, null).get("content")).hasSize(1);

        // deletion is refused while a template uses the doc
        JsonNode refused = call(HttpMethod.DELETE, "/v1/docs", detail);
        assertThat(refused.get("code").asText()).isEqualTo("hpfm.cusz.doc.already.link.docTemplates");
        // The listed template lines are sent back whole as the body of the batch delete.
        ArrayNode templates = (ArrayNode) call(HttpMethod.GET, "/v1/7/doc-templates?docId=" + docId, null).get("content");
        call(HttpMethod.DELETE, "/v1/7/doc-templates", templates);
        assertThat(call(HttpMethod.GET, "/v1/7/doc-templates?docId=" + docId, null).get("content")).isEmpty();

        // then the doc goes with its pages, stages and units
        call(HttpMethod.POST, "/v1/doc-units", new Object[]{node("docId", docId, "unitId", -1)});
        // The doc is read again just before deleting, so the body carries its current stored
        // state.
        call(HttpMethod.DELETE, "/v1/docs", call(HttpMethod.GET, "/v1/docs/" + docId, null));
        for (String table : new String[]{"hpfm_cusz_doc", "hpfm_cusz_doc_page", "hpfm_cusz_doc_stage", "hpfm_cusz_doc_unit"}) {
            // Counting rows directly checks the child tables that the API does not list by doc.
            // The as(table) label names the table whose count failed.
            assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM " + table + " WHERE doc_id = ?", Integer.class, docId))
                    .as(table).isZero();
        }
    }

    @Test
    void aPageIsReadOnlyUnderItsOwnTenant() throws Exception {
        // The page belongs to tenant 7. Reading it under tenant 8 returns an empty body, which
        // call turns into null.
        long docId = saveDoc("P" + suffix);
        long pageId = call(HttpMethod.POST, "/v1/7/doc-pages", new Object[]{node("docId", docId, "pageCode", "C1")}).get(0).get("pageId").asLong();
        assertThat(call(HttpMethod.GET, "/v1/7/doc-pages/" + pageId, null).get("pageCode").asText()).isEqualTo("C1");
        assertThat(call(HttpMethod.GET, "/v1/8/doc-pages/" + pageId, null)).isNull();
    }

    @Test
    void batchDeleteChecksTheToken() throws Exception {
        long docId = saveDoc("T" + suffix);
        // Creates one unit-tenant line under tenant 0. docUnitId here only needs a value to filter
        // on later.
        JsonNode created = call(HttpMethod.POST, "/v1/0/doc-unit-tenants", new Object[]{node("docUnitId", docId)});
        ObjectNode line = (ObjectNode) created.get(0);
        // Replacing _token with an arbitrary string makes the batch delete fail with
        // error.token.invalid. The next lines show that the line read back from the store, with
        // its own token, deletes normally.
        line.put("_token", "forged");
        assertThat(call(HttpMethod.DELETE, "/v1/0/doc-unit-tenants", new Object[]{line}).get("code").asText())
                .isEqualTo("error.token.invalid");
        JsonNode stored = call(HttpMethod.GET, "/v1/0/doc-unit-tenants/" + line.get("id").asLong(), null);
        call(HttpMethod.DELETE, "/v1/0/doc-unit-tenants", new Object[]{stored});
        assertThat(call(HttpMethod.GET, "/v1/0/doc-unit-tenants?docUnitId=" + docId, null).get("content")).isEmpty();
    }

    @Test
    void docUnitsAndTheUnitTreeOfAPage() throws Exception {
        // Seeds a root menu and a leaf menu under it, a unit group on the leaf and three units in
        // that group. Only the first and third units are later attached to the page.
        jdbcTemplate.update("INSERT INTO iam_menu (code, name, level_path) VALUES (?, 'Root', ?)", "r" + suffix, "r" + suffix);
        Long rootId = jdbcTemplate.queryForObject("SELECT id FROM iam_menu WHERE code = ?", Long.class, "r" + suffix);
        jdbcTemplate.update("INSERT INTO iam_menu (code, name, parent_id, level_path) VALUES (?, 'Leaf', ?, ?)",
                "l" + suffix, rootId, "r" + suffix + "|l" + suffix);
        Long groupId = jdbcTemplate.queryForObject("INSERT INTO hpfm_cusz_unit_group (group_code, menu_code) VALUES (?, ?) "
                + "RETURNING unit_group_id", Long.class, "G" + suffix, "l" + suffix);
        Long unit1 = jdbcTemplate.queryForObject("INSERT INTO hpfm_cusz_unit (unit_code, unit_group_id) VALUES (?, ?) RETURNING id",
                Long.class, "U1" + suffix, groupId);
        jdbcTemplate.update("INSERT INTO hpfm_cusz_unit (unit_code, unit_group_id) VALUES (?, ?)", "U2" + suffix, groupId);
        Long unit3 = jdbcTemplate.queryForObject("INSERT INTO hpfm_cusz_unit (unit_code, unit_group_id) VALUES (?, ?) RETURNING id",
                Long.class, "U3" + suffix, groupId);
        // Any unused number serves as the page id, since no page row is inserted for it.
        long pageId = System.nanoTime();

        // the page uses two units of the group: both are marked in the tree
        JsonNode saved = call(HttpMethod.POST, "/v1/doc-units", new Object[]{node("pageId", pageId, "unitId", unit1, "unitGroupId", groupId),
                node("pageId", pageId, "unitId", unit3, "unitGroupId", groupId)});
        long docUnitId = saved.get(0).get("id").asLong();
        JsonNode list = call(HttpMethod.GET, "/v1/doc-units?pageId=" + pageId, null);
        // findValuesAsText collects unitCode from every returned line, so the check covers both
        // lines whatever their order.
        assertThat(list.get("content").findValuesAsText("unitCode")).containsExactlyInAnyOrder("U1" + suffix, "U3" + suffix);
        assertThat(call(HttpMethod.GET, "/v1/doc-units/" + docUnitId, null).get("unitId").asLong()).isEqualTo(unit1);

        JsonNode tree = call(HttpMethod.GET, "/v1/doc-units/" + pageId + "/sel-unit-tree", null);
        JsonNode root = null;
        // The tree holds menus from the whole table, so the root is located by its code. If no
        // match were found, root would stay null and the next line would throw.
        for (JsonNode menu : tree) {
            if (("r" + suffix).equals(menu.get("menuCode").asText())) {
                root = menu;
            }
        }
        // The path runs root, its first sub-menu (the leaf), the first group and then its units.
        // All three group units appear there, each with checkedFlag Y or N.
        JsonNode units = root.get("subMenus").get(0).get("groupList").get(0).get("units");
        assertThat(units).hasSize(3);
        for (JsonNode unit : units) {
            // Y marks exactly the two units saved for this page, and the unused second unit shows
            // N.
            assertThat(unit.get("checkedFlag").asText()).isEqualTo(unit.get("id").asLong() == unit1 || unit.get("id").asLong() == unit3 ? "Y" : "N");
        }

        // an existing line sent back unchecked is removed
        ObjectNode unchecked = (ObjectNode) call(HttpMethod.GET, "/v1/doc-units/" + docUnitId, null);
        // The flag is sent in lower case, and the line is still removed, leaving one line for the
        // page.
        unchecked.put("checkedFlag", "n");
        call(HttpMethod.POST, "/v1/doc-units", new Object[]{unchecked});
        assertThat(call(HttpMethod.GET, "/v1/doc-units?pageId=" + pageId, null).get("content")).hasSize(1);
    }
}
