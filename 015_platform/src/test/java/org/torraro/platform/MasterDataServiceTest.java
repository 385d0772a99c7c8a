/*
 * Drives the country, country-currency, region and region-import endpoints of tenant 0 through
 * MockMvc, checking both the responses and the rows through JdbcTemplate. Several refusals come
 * back as HTTP 200 with a code or failed field in the body, so call takes the expected status from
 * each test. Under JUnit's default per-method lifecycle each test gets a new instance and a new
 * run prefix, which keeps country and region codes apart between tests and runs. Currency ids are
 * read by code from tenant-0 rows that must already exist.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import io.pelnetro.core.oauth.DetailsHelper;

/**
 * Countries, regions and currencies of the platform service over HTTP against the local PostgreSQL.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MasterDataServiceTest {

    /**
     * Signed-in admin user 7 in tenant 0 with role 1, sent as the user header on every request.
     */
    private static final String USER = "{\"userId\":7,\"username\":\"admin\",\"tenantId\":0,\"organizationId\":0,\"roleId\":1,\"language\":\"zh_CN\"}";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Takes the first 8 characters of a random UUID, which are hex digits, and upper-cases them,
     * e.g. "3F2A9C01".
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8).toUpperCase();

    /**
     * A non-null body is serialised to JSON. An empty answer gives a NullNode rather than Java
     * null, so path() calls on it still work.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, Object body, ResultMatcher expected) throws Exception {
        request.header(DetailsHelper.USER_HEADER, USER);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        String answer = mockMvc.perform(request).andExpect(expected).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return answer.isEmpty() ? objectMapper.nullNode() : objectMapper.readTree(answer);
    }

    /**
     * queryForObject throws if the currency code is not seeded for tenant 0.
     */
    private long currency(String code) {
        return jdbcTemplate.queryForObject("SELECT currency_id FROM hpfm_currency WHERE tenant_id = 0 AND currency_code = ?", Long.class, code);
    }

    /**
     * Currency ids are sent as strings; name, quick index and abbreviation are derived from the
     * code. Creation must answer 201.
     */
    private JsonNode createCountry(String code, long showOrder, String... currencies) throws Exception {
        List<String> currencyIds = Arrays.stream(currencies).map(c -> String.valueOf(currency(c))).toList();
        return call(post("/v1/0/countries/extend/country"), Map.of("countryCode", code, "countryName", "N" + code,
                "quickIndex", "Q" + code, "abbreviation", "A" + code, "enabledFlag", 1, "showOrder", showOrder, "currencyId", currencyIds),
                status().isCreated());
    }

    /**
     * Copied into a HashMap because Map.of is immutable and rejects nulls, and the parent is added
     * only when given. showOrder is sent as a string here.
     */
    private JsonNode createRegion(long countryId, String code, Long parentId, String showOrder) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("regionCode", code, "regionName", "R" + code, "enabledFlag", 1, "showOrder", showOrder));
        if (parentId != null) {
            body.put("parentRegionId", parentId);
        }
        return call(post("/v1/0/countries-extend/" + countryId + "/region"), body, status().isCreated());
    }

    @Test
    void countriesAreCreatedListedReadAndUpdatedWithTheirCurrencies() throws Exception {
        // Created first but with show order 9, so it sorts after the country created next with
        // order 3.
        long second = createCountry(run + "B", 9, "USD").path("countryId").asLong();
        JsonNode created = createCountry(run + "A", 3, "CNY", "CNY", "HKD");
        long countryId = created.path("countryId").asLong();
        assertThat(countryId).isPositive();
        // CNY listed twice is stored once.
        assertThat(jdbcTemplate.queryForList("SELECT currency_id FROM hpfm_country_currency WHERE country_id = ? ORDER BY currency_id", Long.class, countryId))
                .containsExactly(currency("CNY"), currency("HKD"));

        // paged list sorts by the show order (attribute15); the condition is matched upper-cased against the code
        JsonNode page = call(get("/v1/0/countries/extend").param("condition", run.toLowerCase()).param("size", "1"), null, status().isOk());
        // Page size 1, yet two countries match. The lowercase condition still matches the
        // uppercase codes.
        assertThat(page.path("totalElements").asLong()).isEqualTo(2);
        assertThat(page.path("content").get(0).path("countryCode").asText()).isEqualTo(run + "A");
        // The unpaged list also sorts by show order: A (3) before B (9).
        JsonNode all = call(get("/v1/0/countries/extend/all").param("condition", run), null, status().isOk());
        assertThat(all.findValuesAsText("countryId")).containsExactly(String.valueOf(countryId), String.valueOf(second));
        // the paged list matches the name in any case too
        long land = call(post("/v1/0/countries/extend/country"), Map.of("countryCode", run + "F", "countryName", "Fin" + run + "land",
                "currencyId", List.of(String.valueOf(currency("CNY")))), status().isCreated()).path("countryId").asLong();
        // run + "land" occurs only in F's name, not in any code, so the name match alone finds it.
        page = call(get("/v1/0/countries/extend").param("condition", run + "land"), null, status().isOk());
        assertThat(page.findValuesAsText("countryId")).containsExactly(String.valueOf(land));

        JsonNode one = call(get("/v1/0/countries/extend/" + countryId), null, status().isOk());
        assertThat(one.path("showOrder").asLong()).isEqualTo(3);
        // currencyId is read as raw JSON text, so the check holds whatever form the ids take.
        assertThat(one.path("currencyId").toString()).contains(String.valueOf(currency("HKD")));

        // countryCode in the body is ignored, as the row check below shows. The version goes from
        // 1 to 2, and the currency set is replaced by USD alone.
        JsonNode updated = call(put("/v1/0/countries/extend/countries/" + countryId), Map.of("countryCode", "IGNORED", "countryName", "M" + run,
                "showOrder", 12, "enabledFlag", 0, "currencyId", List.of(String.valueOf(currency("USD")))), status().isOk());
        assertThat(updated.path("objectVersionNumber").asLong()).isEqualTo(2);
        assertThat(jdbcTemplate.queryForMap("SELECT country_code, country_name, attribute15, enabled_flag FROM hpfm_country WHERE country_id = ?", countryId))
                .containsEntry("country_code", run + "A").containsEntry("country_name", "M" + run).containsEntry("attribute15", 12L).containsEntry("enabled_flag", 0);
        assertThat(jdbcTemplate.queryForList("SELECT currency_id FROM hpfm_country_currency WHERE country_id = ?", Long.class, countryId))
                .containsExactly(currency("USD"));
    }

    @Test
    void aCountryCodeOrNameTakenInTheTenantIsRefused() throws Exception {
        long countryId = createCountry(run + "D", 4, "CNY").path("countryId").asLong();
        JsonNode sameCode = call(post("/v1/0/countries/extend/country"), Map.of("countryCode", run + "D", "countryName", "other" + run,
                "currencyId", List.of(String.valueOf(currency("CNY")))), status().isOk());
        // A duplicate code is refused with an error code in a 200 body, not with 201.
        assertThat(sameCode.path("code").asText()).isEqualTo("error.code_repeat");
        // another country may not take the name on update
        long other = createCountry(run + "E", 5, "CNY").path("countryId").asLong();
        // Country E may not take country D's name, which is "N" + run + "D".
        JsonNode sameName = call(put("/v1/0/countries/extend/countries/" + other), Map.of("countryName", "N" + run + "D",
                "currencyId", List.of(String.valueOf(currency("CNY")))), status().isOk());
        assertThat(sameName.path("code").asText()).isEqualTo("hpfm.error.multiple.name");
        // The refused create left D's code on a single row.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM hpfm_country WHERE country_code = ?", Long.class, run + "D")).isEqualTo(1);
        assertThat(countryId).isPositive();
        // code and name are required
        for (Map<String, String> body : List.of(Map.of("countryName", "nocode" + run), Map.of("countryCode", run + "G"))) {
            // A body missing either code or name is refused with failed = true.
            assertThat(call(post("/v1/0/countries/extend/country"), body, status().isOk()).path("failed").asBoolean()).isTrue();
        }
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM hpfm_country WHERE country_name = ? OR country_code = ?", Long.class,
                "nocode" + run, run + "G")).isZero();
    }

    @Test
    void aCountryWhoseCurrencyStepFailsIsNotKept() throws Exception {
        // An empty currency list makes the call fail with 500.
        call(post("/v1/0/countries/extend/country"), Map.of("countryCode", run + "H", "countryName", "N" + run + "H",
                "currencyId", List.of()), status().isInternalServerError());
        // No country row is left behind by the failed call.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM hpfm_country WHERE country_code = ?", Long.class, run + "H")).isZero();
    }

    @Test
    void countryCurrencyLinksAreListedReadReplacedAndDeleted() throws Exception {
        long countryId = createCountry(run + "C", 1, "CNY").path("countryId").asLong();
        // Both links are posted together as a list.
        JsonNode saved = call(post("/v1/0/country-currencys"), List.of(Map.of("countryId", countryId, "currencyId", currency("EUR")),
                Map.of("countryId", countryId, "currencyId", currency("USD"))), status().isOk());
        long linkId = saved.get(0).path("id").asLong();
        // The CNY link from creation is gone, so saving replaces the country's links; by id the
        // order is EUR, then USD.
        assertThat(jdbcTemplate.queryForList("SELECT currency_id FROM hpfm_country_currency WHERE country_id = ? ORDER BY id", Long.class, countryId))
                .containsExactly(currency("EUR"), currency("USD"));

        JsonNode list = call(get("/v1/0/country-currencys").param("countryId", String.valueOf(countryId)), null, status().isOk());
        assertThat(list.path("totalElements").asLong()).isEqualTo(2);
        // The list comes back as USD, then EUR, so content[1] is the EUR link saved as linkId.
        assertThat(list.findValuesAsText("currencyCode")).containsExactly("USD", "EUR");
        assertThat(list.path("content").get(0).path("countryCode").asText()).isEqualTo(run + "C");
        JsonNode site = call(get("/v1/0/country-currencys/site").param("currencyId", String.valueOf(currency("EUR"))).param("countryId", String.valueOf(countryId)),
                null, status().isOk());
        // Filtering by currency and country yields just the EUR link.
        assertThat(site.findValuesAsText("id")).containsExactly(String.valueOf(linkId));
        JsonNode detail = call(get("/v1/0/country-currencys/" + linkId), null, status().isOk());
        assertThat(detail.path("currencyId").asLong()).isEqualTo(currency("EUR"));

        // deleting needs the token the list handed out
        JsonNode forged = call(delete("/v1/0/country-currencys"), List.of(Map.of("id", linkId, "_token", "forged")), status().isOk());
        // A forged token is refused in a 200 body, and the link stays.
        assertThat(forged.path("code").asText()).isEqualTo("error.token.invalid");
        // The token of list row 1 belongs to the EUR link, so it matches linkId.
        String token = list.path("content").get(1).path("_token").asText();
        call(delete("/v1/0/country-currencys"), List.of(Map.of("id", linkId, "_token", token)), status().isOk());
        assertThat(jdbcTemplate.queryForList("SELECT currency_id FROM hpfm_country_currency WHERE country_id = ?", Long.class, countryId))
                .containsExactly(currency("USD"));
    }

    @Test
    void regionsOfACountryFormATree() throws Exception {
        long countryId = createCountry(run + "R", 1, "CNY").path("countryId").asLong();
        // top has show order 2 and second has 1, so second sorts first among the roots.
        long top = createRegion(countryId, run + "1", null, "2").path("regionId").asLong();
        long second = createRegion(countryId, run + "2", null, "1").path("regionId").asLong();
        JsonNode child = createRegion(countryId, run + "11", top, "1");
        // The level path joins ancestor codes with "|"; level 2 is one below the root.
        assertThat(child.path("levelPath").asText()).isEqualTo(run + "1|" + run + "11");
        assertThat(child.path("levelNumber").asInt()).isEqualTo(2);

        // lazy tree: one level at a time, sorted by show order
        JsonNode level = call(get("/v1/0/countries-extend/regions/lazy-tree").param("countryId", String.valueOf(countryId)), null, status().isOk());
        // Only roots, ordered by show order.
        assertThat(level.findValuesAsText("regionId")).containsExactly(String.valueOf(second), String.valueOf(top));
        // leafNode 1 marks a region without enabled children
        assertThat(level.findValuesAsText("leafNode")).containsExactly("1", "0");
        // The path without the tenant segment is also exercised; regionId selects the level below
        // top.
        JsonNode below = call(get("/v1/countries-extend/regions/lazy-tree").param("countryId", String.valueOf(countryId)).param("regionId", String.valueOf(top)),
                null, status().isOk());
        assertThat(below.findValuesAsText("regionCode")).containsExactly(run + "11");
        assertThat(below.findValuesAsText("leafNode")).containsExactly("1");

        // the whole tree nests the child under its parent
        for (String path : new String[]{"/v1/0/countries-extend/regions/all", "/v1/countries-extend/regions/all"}) {
            // Both paths give the same depth-first order: 2, then 1, then its child 11.
            JsonNode tree = call(get(path).param("countryId", String.valueOf(countryId)), null, status().isOk());
            assertThat(tree.findValuesAsText("regionCode")).containsExactly(run + "2", run + "1", run + "11");
            // tree[1] is top, and its first child is the region created above.
            assertThat(tree.get(1).path("children").get(0).path("regionId").asLong()).isEqualTo(child.path("regionId").asLong());
            assertThat(tree.get(0).path("leafNode").asInt()).isEqualTo(1);
        }
        for (String path : new String[]{"/v1/0/countries-extend/regions/list", "/v1/countries-extend/regions/list"}) {
            // The condition run + "1" matches run + "11" as well.
            JsonNode page = call(get(path).param("countryId", String.valueOf(countryId)).param("condition", run + "1"), null, status().isOk());
            assertThat(page.findValuesAsText("regionCode")).containsExactlyInAnyOrder(run + "1", run + "11");
        }
        // the total is pagehelper's count, not the size of the page the service copied
        JsonNode paged = call(get("/v1/countries-extend/regions/list").param("countryId", String.valueOf(countryId)).param("size", "2"), null, status().isOk());
        // Page size 2, yet totalElements counts all three regions.
        assertThat(paged.path("totalElements").asInt()).isEqualTo(3);
        JsonNode none = call(get("/v1/countries-extend/regions/list").param("countryId", String.valueOf(countryId)).param("condition", "nothing"), null, status().isOk());
        assertThat(none.path("content").size()).isZero();

        // countries with their regions, as a tree and flattened with type-prefixed ids
        JsonNode countries = call(get("/v1/0/countries-extend/country-region-tree/all"), null, status().isOk());
        // Keeps the last country whose id matches.
        JsonNode mine = null;
        for (JsonNode country : countries) {
            mine = country.path("countryId").asLong() == countryId ? country : mine;
        }
        assertThat(mine.path("type").asText()).isEqualTo("COUNTRY");
        // children[1] is top (show order 2), holding child 11.
        assertThat(mine.path("children").get(1).path("children").get(0).path("regionCode").asText()).isEqualTo(run + "11");
        JsonNode flat = call(get("/v1/0/countries-extend/country-region/all"), null, status().isOk());
        JsonNode flatChild = null;
        for (JsonNode node : flat) {
            flatChild = (run + "11").equals(node.path("regionCode").asText()) ? node : flatChild;
        }
        // The flat list prefixes ids with REGION_ and omits the children field.
        assertThat(flatChild.path("id").asText()).isEqualTo("REGION_" + child.path("regionId").asLong());
        assertThat(flatChild.path("parentId").asText()).isEqualTo("REGION_" + top);
        assertThat(flatChild.has("children")).isFalse();

        JsonNode updated = call(put("/v1/0/countries-extend/" + countryId + "/regions/" + top), Map.of("regionCode", "X", "regionName", "renamed"),
                status().isOk());
        // The region code stays unchanged on update, while the name is stored.
        assertThat(updated.path("regionCode").asText()).isEqualTo(run + "1");
        assertThat(jdbcTemplate.queryForObject("SELECT region_name FROM hpfm_region WHERE region_id = ?", String.class, top)).isEqualTo("renamed");
        // parentRegionId -1 names no region, so creation is refused with an error code.
        JsonNode orphan = call(post("/v1/0/countries-extend/" + countryId + "/region"), Map.of("regionCode", run + "9", "regionName", "x", "parentRegionId", -1),
                status().isOk());
        assertThat(orphan.path("code").asText()).isEqualTo("error.data_not_exists");
    }

    private MockMultipartFile workbook(Object[]... rows) {
        // true selects the xlsx format.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        // Seven header columns, filled in order by each row below: code, name, parent code, quick
        // index, enabled, currency list and show order.
        writer.writeRow(Arrays.asList("编码", "名称", "父级编码", "快速索引", "启用", "币种", "排序"));
        for (Object[] row : rows) {
            writer.writeRow(Arrays.asList(row));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Passing true closes the output stream after flushing.
        writer.flush(out, true);
        writer.close();
        // Sent as the multipart part named "file".
        return new MockMultipartFile("file", "regions.xlsx", "application/octet-stream", out.toByteArray());
    }

    private JsonNode importWorkbook(MockMultipartFile file) throws Exception {
        // Uses the import path without a tenant segment; the result must be HTTP 200.
        return call(multipart("/v1/countries-extend/regions/import").file(file), null, status().isOk());
    }

    @Test
    void theImportCreatesCountriesWithCurrenciesAndNestedRegions() throws Exception {
        // The assertion below expects the import to return 200 in its body.
        String country = run + "I";
        // a row is a country when it has no parent code, else a region under the country or region of that code
        assertThat(importWorkbook(workbook(
                new Object[]{country, "Import" + run, "", "QI", 1, "CNY, USD,XXX", 5},
                new Object[]{country + "1", "Top" + run, country, "Q1", 1, "", 1},
                new Object[]{country + "2", "Sub" + run, country + "1", "Q2", 1, "", 1})).asInt()).isEqualTo(200);

        // The country row keeps its name as abbreviation, the order 5 in attribute15, and tenant
        // 0.
        Long countryId = jdbcTemplate.queryForObject("SELECT country_id FROM hpfm_country WHERE country_code = ?", Long.class, country);
        assertThat(jdbcTemplate.queryForMap("SELECT country_name, abbreviation, attribute15, tenant_id FROM hpfm_country WHERE country_id = ?", countryId))
                .containsEntry("abbreviation", "Import" + run).containsEntry("attribute15", 5L).containsEntry("tenant_id", 0L);
        // "CNY, USD,XXX" yields only CNY and USD, so spaces are trimmed and the unknown code is
        // dropped.
        assertThat(jdbcTemplate.queryForList("SELECT currency_id FROM hpfm_country_currency WHERE country_id = ? ORDER BY currency_id", Long.class, countryId))
                .containsExactlyInAnyOrder(currency("CNY"), currency("USD"));
        // A region under the country is a root: level path equal to its own code, level 1.
        assertThat(jdbcTemplate.queryForMap("SELECT country_id, level_path, level_number FROM hpfm_region WHERE region_code = ?", country + "1"))
                .containsEntry("country_id", countryId).containsEntry("level_path", country + "1").containsEntry("level_number", 1);
        JsonNode tree = call(get("/v1/countries-extend/regions/all").param("countryId", String.valueOf(countryId)), null, status().isOk());
        assertThat(tree.findValuesAsText("regionCode")).containsExactly(country + "1", country + "2");
        // The nested region's level path joins both codes.
        assertThat(tree.get(0).path("children").get(0).path("levelPath").asText()).isEqualTo(country + "1|" + country + "2");

        // imported again with a new child under a stored region, the child is linked to it
        importWorkbook(workbook(new Object[]{country, "Import" + run, "", "QI", 1, "CNY", 5},
                new Object[]{country + "1", "Top" + run, country, "Q1", 1, "", 1},
                new Object[]{country + "3", "New" + run, country + "1", "Q3", 1, "", 2}));
        // The new row's parent is the stored region country + "1" found in the first import.
        assertThat(jdbcTemplate.queryForMap("SELECT r.parent_region_id, r.level_path FROM hpfm_region r WHERE r.region_code = ?", country + "3"))
                .containsEntry("parent_region_id", tree.get(0).path("regionId").asLong()).containsEntry("level_path", country + "1|" + country + "3");
    }

    @Test
    void aRegionImportedWithoutAShowOrderSortsFirstInBothTrees() throws Exception {
        String country = run + "E";
        importWorkbook(workbook(new Object[]{country, "Empty" + run, "", "QE", 1, "CNY", 1},
                new Object[]{country + "1", "First" + run, country, "Q1", 1, "", 1},
                new Object[]{country + "2", "Unordered" + run, country, "Q2", 1, "", ""}));
        String countryId = String.valueOf(jdbcTemplate.queryForObject("SELECT country_id FROM hpfm_country WHERE country_code = ?", Long.class, country));
        JsonNode level = call(get("/v1/countries-extend/regions/lazy-tree").param("countryId", countryId), null, status().isOk());
        // The region with a blank show order sorts before the one with order 1, in the lazy tree
        // and in the whole tree alike.
        assertThat(level.findValuesAsText("regionCode")).containsExactly(country + "2", country + "1");
        JsonNode tree = call(get("/v1/countries-extend/regions/all").param("countryId", countryId), null, status().isOk());
        assertThat(tree.findValuesAsText("regionCode")).containsExactly(country + "2", country + "1");
    }

    @Test
    void theRegionKeywordMatchesTheCodeOrTheName() throws Exception {
        long countryId = createCountry(run + "K", 1, "CNY").path("countryId").asLong();
        createRegion(countryId, run + "K1", null, "1");
        createRegion(countryId, run + "K2", null, "2");
        // The first keyword is the code and the second is the name "R" + code; both find K1 alone.
        for (String keyword : new String[]{run + "K1", "R" + run + "K1"}) {
            JsonNode page = call(get("/v1/countries-extend/regions/list").param("countryId", String.valueOf(countryId)).param("condition", keyword),
                    null, status().isOk());
            assertThat(page.findValuesAsText("regionCode")).containsExactly(run + "K1");
            JsonNode tree = call(get("/v1/countries-extend/regions/all").param("countryId", String.valueOf(countryId)).param("condition", keyword),
                    null, status().isOk());
            assertThat(tree.findValuesAsText("regionCode")).containsExactly(run + "K1");
        }
    }

    @Test
    void theImportRefusesABadSheetBeforeWritingAnything() throws Exception {
        String code = run + "X";
        // A country row with a blank show order is refused with failed = true.
        JsonNode noOrder = importWorkbook(workbook(new Object[]{code, "Bad" + run, "", "QX", 1, "CNY", ""}));
        assertThat(noOrder.path("failed").asBoolean()).isTrue();
        assertThat(noOrder.path("message").asText()).isEqualTo("导入类型是国家，排序不能为空");
        JsonNode noCurrency = importWorkbook(workbook(new Object[]{code, "Bad" + run, "", "QX", 1, "", 3}));
        assertThat(noCurrency.path("message").asText()).isEqualTo("导入类型是国家，币种不能为空");
        // The second row reuses the first code; the message ends with that row's name.
        JsonNode duplicate = importWorkbook(workbook(new Object[]{code, "Bad" + run, "", "QX", 1, "CNY", 1}, new Object[]{code, "Again", code, "", 1, "", 1}));
        assertThat(duplicate.path("message").asText()).isEqualTo("导入编码重复！Again");
        // None of the three refused sheets stored the country.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM hpfm_country WHERE country_code = ?", Long.class, code)).isZero();
    }
}
