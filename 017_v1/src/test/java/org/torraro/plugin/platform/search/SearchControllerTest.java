/*
 * Drives the search-config endpoints end to end through MockMvc, sending every request through
 * call() as user 7 of tenant 3. Each test gets a new instance and so a fresh random search code,
 * which keeps list() to the searches that test created. Most tests start from createSearch, which
 * saves one condition, one query and one order, read the search back with list(), and send the
 * returned maps, with their _token and version, back to the update and delete endpoints.
 */
package org.torraro.plugin.platform.search;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.torraro.autoconfigure.platform.PlatformConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * /v1/{organizationId}/search-config over MockMvc against PostgreSQL, signed in through the X-Torraro-User header
 */
@SpringBootTest(classes = SearchControllerTest.TestApplication.class)
@AutoConfigureMockMvc
class SearchControllerTest {

    /**
     * Identity sent in the user header; its tenant and organization 3 match the 3 in BASE, and the
     * listing shows these values although createSearch's body claims tenant and user 99.
     */
    private static final String USER = "{\"userId\":7,\"username\":\"admin\",\"tenantId\":3,\"organizationId\":3,\"roleId\":1,\"language\":\"zh_CN\"}";
    private static final String BASE = "/v1/3/search-config";

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(PlatformConfiguration.class)
    static class TestApplication {
    }

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * JUnit creates one instance per test method, so each test works under its own code; one test
     * adds a second code by appending -2.
     */
    private final String code = "T" + UUID.randomUUID();

    @Test
    void createsAndListsSearchWithChildren() throws Exception {
        Map<String, Object> created = createSearch("mine");
        assertThat(created.get("searchId")).isNotNull();
        // The response shows the header identity, 7 and 3, not the 99 sent in the body, and every
        // child list comes back filled along with a string _token.
        call(get(BASE).param("searchCode", code)).andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].userId").value(7))
                .andExpect(jsonPath("$[0].tenantId").value(3))
                .andExpect(jsonPath("$[0].conditionList[0].fieldName").value("status"))
                .andExpect(jsonPath("$[0].queryList[0].value").value("x"))
                .andExpect(jsonPath("$[0].orderList[0].direction").value("DESC"))
                .andExpect(jsonPath("$[0]._token").isString());
        // another user sees none of it
        mockMvc.perform(get(BASE).param("searchCode", code).header("X-Torraro-User", USER.replace("\"userId\":7", "\"userId\":8")))
                .andExpect(jsonPath("$.length()").value(0));
    }

    /**
     * Adds one child of each kind, then edits each added child with a PUT of the very map read
     * from the listing, so the body carries its id, version and token; these child updates answer
     * 201.
     */
    @Test
    void addsAndUpdatesChildren() throws Exception {
        long searchId = id(createSearch("add"));
        call(post(BASE + "/" + searchId + "/condition").content("{\"fieldName\":\"type\",\"comparator\":\"=\",\"value\":\"A\"}"))
                .andExpect(status().isCreated());
        call(post(BASE + "/" + searchId + "/query").content("{\"fieldName\":\"type\",\"comparator\":\"like\",\"value\":\"B\"}"))
                .andExpect(status().isCreated());
        call(post(BASE + "/" + searchId + "/order").content("{\"fieldName\":\"type\",\"direction\":\"ASC\"}"))
                .andExpect(status().isCreated());
        Map<String, Object> search = list().get(0);
        assertThat(children(search, "conditionList")).hasSize(2);

        // Picks the added child by fieldName type, leaving the created status, name and date
        // children untouched.
        Map<String, Object> condition = child(search, "conditionList", "type");
        condition.put("value", "B");
        call(put(BASE + "/" + searchId + "/condition/" + condition.get("searchConditionId")).content(json(condition)))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.value").value("B"));
        Map<String, Object> query = child(search, "queryList", "type");
        query.put("comparator", "!=");
        call(put(BASE + "/" + searchId + "/query/" + query.get("searchQueryId")).content(json(query))).andExpect(status().isCreated());
        Map<String, Object> order = child(search, "orderList", "type");
        order.put("direction", "DESC");
        call(put(BASE + "/" + searchId + "/order/" + order.get("searchOrderId")).content(json(order))).andExpect(status().isCreated());

        Map<String, Object> updated = list().get(0);
        // After the edits the status condition keeps open while the type condition holds B, the
        // name query keeps like while the type query uses !=, and both orders end as DESC.
        assertThat(children(updated, "conditionList")).extracting(c -> c.get("value")).containsExactlyInAnyOrder("open", "B");
        assertThat(children(updated, "queryList")).extracting(q -> q.get("comparator")).containsExactlyInAnyOrder("!=", "like");
        assertThat(children(updated, "orderList")).extracting(o -> o.get("direction")).containsExactlyInAnyOrder("DESC", "DESC");
    }

    @Test
    void updatesSearchAndRefusesStaleTokenOrVersion() throws Exception {
        createSearch("old");
        Map<String, Object> search = list().get(0);
        long searchId = id(search);
        // The update body drops conditionList and sends a queryList holding only a new extra
        // entry.
        search.put("searchName", "new");
        search.remove("conditionList");
        search.put("queryList", List.of(Map.of("fieldName", "extra", "comparator", "=")));
        call(put(BASE + "/" + searchId).content(json(search))).andExpect(status().isOk());
        Map<String, Object> updated = list().get(0);
        assertThat(updated.get("searchName")).isEqualTo("new");
        // name from createSearch plus extra: a child list in the update adds children rather than
        // replacing them, and the missing conditionList leaves the condition in place, which the
        // condition read below relies on.
        assertThat(children(updated, "queryList")).hasSize(2);

        // the version read before the update is stale now
        search.remove("queryList");
        // search still carries the version read before the update and fails with
        // error.data.changed; its queryList is removed first so only the header is sent.
        call(put(BASE + "/" + searchId).content(json(search))).andExpect(jsonPath("$.code").value("error.data.changed"));
        // a token of another record
        updated.put("_token", search.get("_token").toString().replace(search.get("_token").toString().charAt(0), 'z'));
        call(put(BASE + "/" + searchId).content(json(updated))).andExpect(jsonPath("$.code").value("error.token.invalid"));
        Map<String, Object> condition = children(updated, "conditionList").get(0);
        // The body is the condition's own but the path names the id one above it, and the call is
        // refused with error.token.invalid.
        call(put(BASE + "/" + searchId + "/condition/" + (id(condition, "searchConditionId") + 1)).content(json(condition)))
                .andExpect(jsonPath("$.code").value("error.token.invalid"));
    }

    /**
     * A condition of a second search, under code -2, is sent both to the first search's child
     * endpoint and inside its header update, and both are refused with error.data.changed.
     */
    @Test
    void refusesToUpdateAChildOfAnotherSearch() throws Exception {
        long searchId = id(createSearch("mine"));
        call(post(BASE).content("{\"searchCode\":\"" + code + "-2\",\"searchName\":\"other\","
                + "\"conditionList\":[{\"fieldName\":\"type\",\"comparator\":\"=\",\"value\":\"A\"}]}")).andExpect(status().isCreated());
        Map<String, Object> other = objectMapper.readValue(call(get(BASE).param("searchCode", code + "-2")).andReturn().getResponse()
                .getContentAsString(), new TypeReference<List<Map<String, Object>>>() {
                }).get(0);
        Map<String, Object> condition = children(other, "conditionList").get(0);
        condition.put("value", "B");
        call(put(BASE + "/" + searchId + "/condition/" + condition.get("searchConditionId")).content(json(condition)))
                .andExpect(jsonPath("$.code").value("error.data.changed"));
        Map<String, Object> search = list().get(0);
        search.put("conditionList", List.of(condition));
        call(put(BASE + "/" + searchId).content(json(search))).andExpect(jsonPath("$.code").value("error.data.changed"));
        // The other search's condition still holds A, so neither refused call wrote B.
        call(get(BASE).param("searchCode", code + "-2")).andExpect(jsonPath("$[0].conditionList[0].value").value("A"));
    }

    /**
     * Batch deletes take a JSON array of the listed children with their tokens; the order is left
     * out of both batches.
     */
    @Test
    void deletesChildrenInBatchAndSearchWithChildren() throws Exception {
        createSearch("gone");
        Map<String, Object> search = list().get(0);
        call(delete(BASE + "/condition").content(json(search.get("conditionList")))).andExpect(status().isOk());
        call(delete(BASE + "/query").content(json(search.get("queryList")))).andExpect(status().isOk());
        Map<String, Object> left = list().get(0);
        assertThat(children(left, "conditionList")).isEmpty();
        assertThat(children(left, "queryList")).isEmpty();
        assertThat(children(left, "orderList")).hasSize(1);

        left.remove("orderList");
        // The body leaves out orderList, yet the listing is empty afterwards, so the remaining
        // order went with its search.
        call(delete(BASE + "/" + id(left)).content(json(left))).andExpect(status().isOk());
        assertThat(list()).isEmpty();
        // children in a batch must carry their own tokens
        call(delete(BASE + "/order").content(json(search.get("orderList")).replace("\"_token\"", "\"x\""))).andExpect(jsonPath("$.code").value("error.token.invalid"));
    }

    /**
     * Each refused create or add answers with its own error code, and the final count of one shows
     * no refused request left a search behind.
     */
    @Test
    void refusesDuplicates() throws Exception {
        long searchId = id(createSearch("dup"));
        call(post(BASE).content("{\"searchCode\":\"" + code + "\",\"searchName\":\"dup\"}"))
                .andExpect(jsonPath("$.code").value("hpfm.error.search.exists"));
        // Same code with name two and the order field a twice in one request; the answer names the
        // duplicate order.
        call(post(BASE).content("{\"searchCode\":\"" + code + "\",\"searchName\":\"two\",\"orderList\":[{\"fieldName\":\"a\"},{\"fieldName\":\"a\"}]}"))
                .andExpect(jsonPath("$.code").value("hpfm.error.search.order.exists"));
        // status with = already exists on the created search, as does name with like for the query
        // below.
        call(post(BASE + "/" + searchId + "/condition").content("{\"fieldName\":\"status\",\"comparator\":\"=\"}"))
                .andExpect(jsonPath("$.code").value("hpfm.error.search.condition.exists"));
        call(post(BASE + "/" + searchId + "/query").content("{\"fieldName\":\"name\",\"comparator\":\"like\"}"))
                .andExpect(jsonPath("$.code").value("hpfm.error.search.query.exists"));
        assertThat(list()).hasSize(1);
    }

    /**
     * Creates the fixture search with the given name and returns the 201 response body, which
     * holds at least searchId.
     */
    private Map<String, Object> createSearch(String name) throws Exception {
        String body = "{\"searchCode\":\"" + code + "\",\"searchName\":\"" + name + "\",\"tenantId\":99,\"userId\":99,"
                + "\"conditionList\":[{\"fieldName\":\"status\",\"comparator\":\"=\",\"value\":\"open\"}],"
                + "\"queryList\":[{\"fieldName\":\"name\",\"comparator\":\"like\",\"value\":\"x\"}],"
                + "\"orderList\":[{\"fieldName\":\"date\",\"direction\":\"DESC\"}]}";
        return read(call(post(BASE).content(body)).andExpect(status().isCreated()));
    }

    /**
     * The status is not checked, so an error body would fail when parsed as a list.
     */
    private List<Map<String, Object>> list() throws Exception {
        return objectMapper.readValue(call(get(BASE).param("searchCode", code)).andReturn().getResponse().getContentAsString(),
                new TypeReference<List<Map<String, Object>>>() {
                });
    }

    /**
     * Adds the user header and JSON content type to every request; the other-user request in the
     * first test calls mockMvc directly so it can send its own header.
     */
    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.header("X-Torraro-User", USER).contentType(MediaType.APPLICATION_JSON));
    }

    private Map<String, Object> read(ResultActions result) throws Exception {
        return objectMapper.readValue(result.andReturn().getResponse().getContentAsString(), new TypeReference<Map<String, Object>>() {
        });
    }

    private String json(Object value) throws Exception {
        return objectMapper.writeValueAsString(value);
    }

    /**
     * Jackson reads JSON arrays in an untyped map as lists of maps, so the cast holds; a missing
     * key gives null.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> search, String name) {
        return (List<Map<String, Object>>) search.get(name);
    }

    /**
     * First child whose fieldName equals the given one; none found throws NoSuchElementException.
     */
    private static Map<String, Object> child(Map<String, Object> search, String name, String fieldName) {
        return children(search, name).stream().filter(item -> fieldName.equals(item.get("fieldName"))).findFirst().orElseThrow();
    }

    private static long id(Map<String, Object> search) {
        return id(search, "searchId");
    }

    /**
     * Numbers in an untyped map come back as Integer or Long depending on size, hence the cast to
     * Number.
     */
    private static long id(Map<String, Object> item, String name) {
        return ((Number) item.get(name)).longValue();
    }
}
