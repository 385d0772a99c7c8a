/*
 * Seeds a tenant of its own into the HR tables through JdbcTemplate, then checks the employee,
 * unit, select-tree, export and HR lookup endpoints through MockMvc. The user header names that
 * same tenant. The per-class lifecycle creates one instance, so the random tenant id and the rows
 * written once in writeRows are shared by every test. Each code, number and level path carries the
 * run prefix k, so a keyword of k matches only this run's employees. get and call sign each
 * request in, require HTTP 200 and parse the JSON, and values pulls one field from every element
 * of a result.
 */
package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import io.pelnetro.core.oauth.DetailsHelper;

/**
 * Employees, units and HR lookups over HTTP against PostgreSQL, in a tenant of their own:
 * units A &gt; B &gt; C (C without a supervisor position); e1 supervises A, e2 works in B and leads A part-time,
 * e3 (trial) works in C, e4 is disabled.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HrServiceTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Used only to parse response bodies into trees.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Upper bound is exclusive, so t lies in [1,000,000, 999,999,999]. The same value serves as
     * tenant id, user id, organization id and mobile suffix, which keeps one run's rows apart from
     * another's.
     */
    private final long t = ThreadLocalRandom.current().nextLong(1_000_000, 1_000_000_000);
    /**
     * For example, t = 4321000 gives k = "H4321000". It prefixes codes, numbers and level paths,
     * and is appended to unit names.
     */
    private final String k = "H" + t;
    /**
     * Filled once by writeRows and only read by the tests.
     */
    private long unitA, unitB, unitC, posASup, e1, e2, e3, e4;

    /**
     * Meant for INSERT ... RETURNING, so the generated key comes back in the same statement.
     * queryForObject throws unless exactly one row is returned.
     */
    private long id(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }

    /**
     * Only code and level path get the k prefix; the name gets k as a suffix. The parent is null
     * for the root unit.
     */
    private long unit(String code, String name, Long parent, String path, int seq) {
        return id("INSERT INTO hpfm_unit (tenant_id, unit_code, unit_name, parent_unit_id, level_path, order_seq) VALUES (?, ?, ?, ?, ?, ?) RETURNING unit_id",
                t, k + code, name + k, parent, k + path, seq);
    }

    /**
     * The position name is the bare code plus a suffix, without k, which is why later assertions
     * compare against "ASUP岗" with no prefix. A supervisor value of 1 marks a supervisor post.
     */
    private long position(long unit, String code, int supervisor) {
        return id("INSERT INTO hpfm_position (tenant_id, unit_id, position_code, position_name, supervisor_flag) VALUES (?, ?, ?, ?, ?) RETURNING position_id",
                t, unit, k + code, code + "岗", supervisor);
    }

    /**
     * The number is prefixed with k, while name and mobile are taken as given. The email is built
     * from the unprefixed number, and gender is always 1. An enabled value of 0 keeps the employee
     * out of enabled-only queries.
     */
    private long employee(String num, String name, String mobile, String status, int enabled) {
        return id("INSERT INTO hpfm_employee (tenant_id, employee_num, name, mobile, email, gender, status, enabled_flag) VALUES (?, ?, ?, ?, ?, 1, ?, ?) RETURNING employee_id",
                t, k + num, name, mobile, num + "@x.org", status, enabled);
    }

    /**
     * A primary value of 1 marks the main post and 0 a part-time post; one employee may hold
     * several rows.
     */
    private void assign(long employee, long unit, long position, int primary) {
        jdbc.update("INSERT INTO hpfm_employee_assign (tenant_id, employee_id, unit_id, position_id, primary_position_flag) VALUES (?, ?, ?, ?, ?)",
                t, employee, unit, position, primary);
    }

    /**
     * The upsert on (lov_code, tenant_id) lets a second value for the same code reuse the existing
     * lov_id instead of breaking the unique key. DO UPDATE is used rather than DO NOTHING because
     * only an updated row is returned by RETURNING.
     */
    private void lov(String code, String value, String meaning) {
        long lovId = id("INSERT INTO hpfm_lov (lov_code, tenant_id) VALUES (?, ?) ON CONFLICT (lov_code, tenant_id) DO UPDATE SET lov_name = EXCLUDED.lov_name RETURNING lov_id", code, t);
        jdbc.update("INSERT INTO hpfm_lov_value (lov_id, value, meaning) VALUES (?, ?, ?)", lovId, value, meaning);
    }

    /**
     * Allowed as an instance method only because of the PER_CLASS lifecycle.
     */
    @BeforeAll
    void writeRows() {
        // A is the root; B and C nest under it, with level paths A, A|B and A|B|C.
        unitA = unit("A", "总部", null, "A", 1);
        unitB = unit("B", "财务部", unitA, "A|B", 2);
        unitC = unit("C", "核算组", unitB, "A|B|C", 1);
        // Only unit A gets a supervisor position, so a supervisor query on C finds nobody.
        posASup = position(unitA, "ASUP", 1);
        long posBStaff = position(unitB, "BSTAFF", 0);
        long posCStaff = position(unitC, "CSTAFF", 0);
        // The mobile is prefix plus t, e.g. "13800" + 4321000 = "138004321000", unique per run and
        // exactly matchable.
        e1 = employee("001", "张三", "13800" + t, "ON", 1);
        e2 = employee("002", "李四", "13900" + t, "ON", 1);
        e3 = employee("003", "王五", "13700" + t, "TRIAL", 1);
        e4 = employee("004", "赵六", "13600" + t, "ON", 0);
        assign(e1, unitA, posASup, 1);
        assign(e2, unitB, posBStaff, 1);
        // e2 also holds A's supervisor post part-time, which is what partTimeLeader and the "all"
        // queries find.
        assign(e2, unitA, posASup, 0);
        assign(e3, unitC, posCStaff, 1);
        // e4 is disabled but still has a main post in C.
        assign(e4, unitC, posCStaff, 1);
        // Extension rows give e1 grade G1, duties D1 and both flags, and give e2 grade G2 and the
        // entrusted flag; e3 and e4 get none.
        jdbc.update("INSERT INTO ibda_employee_extend (tenant_id, employee_id, job_grade, duties, asset_manage_flag, entrust_flag) VALUES (?, ?, 'G1', 'D1', '1', '1')", t, e1);
        jdbc.update("INSERT INTO ibda_employee_extend (tenant_id, employee_id, job_grade, entrusted_flag) VALUES (?, ?, 'G2', '1')", t, e2);
        // Links e1 to user id t, the id in the signed-in header, so the current-user lookup
        // returns e1.
        jdbc.update("INSERT INTO hpfm_employee_user (tenant_id, employee_id, user_id) VALUES (?, ?, ?)", t, e1, t);
        // Lookup values whose meanings the responses are expected to resolve.
        lov("IBEC.JOBGRADE", "G1", "一级");
        lov("IBEC.JOBGRADE", "G2", "二级");
        lov("HPFM.FLAG", "1", "是");
        lov("IBEC.DUTIES", "D1", "主任");
    }

    /**
     * Sends the user as a JSON header, with userId, tenantId and organizationId all equal to t.
     */
    private MockHttpServletRequestBuilder signedIn(MockHttpServletRequestBuilder request) {
        return request.header(DetailsHelper.USER_HEADER, "{\"userId\":" + t + ",\"username\":\"hr\",\"tenantId\":" + t + ",\"organizationId\":" + t + ",\"language\":\"zh_CN\"}");
    }

    /**
     * Any status other than 200 fails the test. An empty body yields Java null rather than a JSON
     * node.
     */
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        String body = mockMvc.perform(signedIn(request)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return body.isEmpty() ? null : objectMapper.readTree(body);
    }

    /**
     * Parameters are read as name/value pairs, so an odd count throws at params[i + 1]. {t} in the
     * path is replaced with the tenant id.
     */
    private JsonNode get(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get(path.replace("{t}", String.valueOf(t)));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    /**
     * Missing fields give "" through path().asText(), and a JSON null gives the text "null", which
     * one HR assertion relies on.
     */
    private static List<String> values(JsonNode list, String field) {
        List<String> values = new ArrayList<>();
        list.forEach(node -> values.add(node.path(field).asText()));
        return values;
    }

    @Test
    void employeesByUnitAndKeywordArePagedWithLovMeanings() throws Exception {
        // the keyword matches the mobile too, unless only name and number are asked for
        JsonNode page = get("/v1/employee/extend/{t}/employees/keyword", "keyword", "13800" + t, "page", "0", "size", "10");
        // The mobile keyword matches e1 alone.
        assertThat(page.path("totalElements").asLong()).isEqualTo(1);
        JsonNode first = page.path("content").get(0);
        assertThat(first.path("employeeId").asLong()).isEqualTo(e1);
        assertThat(first.path("unitName").asText()).isEqualTo("总部" + k);
        assertThat(first.path("jobGradeMeaning").asText()).isEqualTo("一级");
        assertThat(first.path("assetManageFlagMeaning").asText()).isEqualTo("是");
        assertThat(first.path("entrustFlagMeaning").asText()).isEqualTo("是");
        assertThat(first.path("dutiesMeaning").asText()).isEqualTo("主任");
        // With onlyLikeNameOrNum the same mobile keyword finds nothing.
        assertThat(get("/v1/employee/extend/{t}/employees/keyword", "keyword", "13800" + t, "onlyLikeNameOrNum", "true")
                .path("totalElements").asLong()).isZero();

        // all enabled employees sorted by number, paged; the disabled one stays out
        page = get("/v1/employee/extend/{t}/employees/keyword", "keyword", k, "page", "1", "size", "2");
        // Three enabled employees match k; e4 is left out. With size 2, totalPages is ceil(3/2) =
        // 2, and page 1 holds only number 003.
        assertThat(page.path("totalElements").asLong()).isEqualTo(3);
        assertThat(page.path("totalPages").asInt()).isEqualTo(2);
        assertThat(values(page.path("content"), "employeeNum")).containsExactly(k + "003");
        // A status filter plus noPage returns the one trial employee unpaged.
        assertThat(values(get("/v1/employee/extend/{t}/employees/keyword", "keyword", k, "status", "TRIAL", "noPage", "true").path("content"), "name"))
                .containsExactly("王五");

        // by unit: primary posts only, while the "all" query also finds part-time posts
        assertThat(values(get("/v1/employee/extend/{t}/employees/keyword", "unitId", String.valueOf(unitA)).path("content"), "name"))
                .containsExactly("张三");
        // By unit A, the plain query gives only the main-post holder e1, while /all also returns
        // e2's part-time post.
        assertThat(values(get("/v1/employee/extend/{t}/employees/keyword/all", "unitId", String.valueOf(unitA)).path("content"), "name"))
                .containsExactly("张三", "李四");
        JsonNode all = get("/v1/employee/extend/{t}/employees/keyword/all", "keyword", "李四", "noPage", "true");
        // asText renders the numeric id as a string, hence the String.valueOf comparison.
        assertThat(values(all.path("content"), "employeeId")).containsExactly(String.valueOf(e2));
        // The grade filter G2 leaves only e2.
        assertThat(values(get("/v1/employee/extend/{t}/employees/keyword", "keyword", k, "jobGrades", "G2").path("content"), "name"))
                .containsExactly("李四");
    }

    @Test
    void employeeListsAndLookups() throws Exception {
        // The mobile lookup returns one object, not a list.
        assertThat(get("/v1/employee/extend/{t}/employees/mobile", "mobile", "13900" + t).path("employeeId").asLong()).isEqualTo(e2);
        JsonNode enabled = get("/v1/employee/extend/{t}/employees/employee/all", "enabledFlag", "1");
        // Sorted by number 001 to 003, so index 1 is e2, whose grade G2 resolves to its meaning.
        assertThat(values(enabled, "name")).containsExactly("张三", "李四", "王五");
        assertThat(enabled.get(1).path("jobGradeMeaning").asText()).isEqualTo("二级");
        // The extend variant keeps only employees that have an extension row: e1 and e2.
        assertThat(values(get("/v1/employee/extend/{t}/employees/employee/all/extend", "enabledFlag", "1"), "name")).containsExactly("张三", "李四");
        // One entry per assignment: five rows, with e2 appearing for both B and A.
        assertThat(values(get("/v1/employee/extend/{t}/employees/listAllEmployeeWithUnit"), "unitName"))
                .containsExactly("总部" + k, "财务部" + k, "总部" + k, "核算组" + k, "核算组" + k);
        // Returns four rows, matching all four seeded employees, including the disabled one.
        assertThat(get("/v1/employee/extend/{t}/employees/recent").size()).isEqualTo(4);
        // An unknown number is passed over without error.
        assertThat(values(get("/v1/employee/extend/{t}/employeeNums", "employeeNums", k + "003,nobody"), "name")).containsExactly("王五");
        // The id lookup returns e4 even though it is disabled.
        assertThat(values(get("/v1/employee/extend/{t}/employee/employeeIds", "employeeIds", e1 + "," + e4), "name")).containsExactly("张三", "赵六");
        assertThat(values(get("/v1/employee/extend/{t}/employee/entrust", "entrustedFlag", "1"), "name")).containsExactly("李四");
        // the signed-in user's employee
        assertThat(get("/v1/employee/extend/{t}/employee/users").path("employeeId").asLong()).isEqualTo(e1);
        // The assignment list puts e2's main post in B before the part-time post in A.
        JsonNode employee = get("/v1/employee/extend/{t}/employees/id", "employeeId", String.valueOf(e2));
        assertThat(values(employee.path("employeeAssignList"), "unitName")).containsExactly("财务部" + k, "总部" + k);
        // The enabledFlag filter drops e4 from the two ids.
        assertThat(values(get("/v1/employee/extend/{t}/employees/ids", "employeeIds", e2 + "," + e4, "enabledFlag", "1"), "name")).containsExactly("李四");
        // Employees of unit C (only the enabled e3) are combined with the explicit id e1.
        JsonNode listAll = call(post("/v1/employee/extend/" + t + "/employeeExtend/listAll").contentType(MediaType.APPLICATION_JSON)
                .content("{\"unitIdList\":[" + unitC + "],\"orEmployeeIds\":[" + e1 + "]}"));
        assertThat(values(listAll, "name")).containsExactly("张三", "王五");
        // Page 0 of size 2 out of three enabled employees.
        JsonNode paged = get("/v1/employee/extend/{t}/employeeExtend/listAll/page", "page", "0", "size", "2");
        assertThat(paged.path("totalElements").asLong()).isEqualTo(3);
        assertThat(values(paged.path("content"), "name")).containsExactly("张三", "李四");
    }

    @Test
    void selectTreeNestsUnitsAndTheirEmployees() throws Exception {
        JsonNode tree = get("/v1/employee/extend/{t}/select-tree");
        // Only unit A is a root.
        assertThat(tree.size()).isEqualTo(1);
        JsonNode a = tree.get(0);
        // Unit nodes use idStr "unit" + id; employee nodes use the bare employee id.
        assertThat(a.path("idStr").asText()).isEqualTo("unit" + unitA);
        // users of a unit come before its sub-units
        assertThat(values(a.path("children"), "type")).containsExactly("user", "unit");
        // Index 1 is unit B, since user children precede unit children.
        JsonNode b = a.path("children").get(1);
        // allParentUnitName joins the ancestor names with "/".
        assertThat(b.path("allParentUnitName").asText()).isEqualTo("总部" + k);
        JsonNode c = b.path("children").get(1);
        assertThat(c.path("allParentUnitName").asText()).isEqualTo("总部" + k + "/财务部" + k);
        // only employees in post: the trial one joins when selectFlag is set
        assertThat(c.path("children").size()).isEqualTo(0);
        // Walks A, then children[1] = B, then children[1] = C, then children[0], which with
        // selectFlag 1 is e3.
        JsonNode trial = get("/v1/employee/extend/{t}/select-tree", "selectFlag", "1").get(0).path("children").get(1).path("children").get(1).path("children").get(0);
        assertThat(trial.path("idStr").asText()).isEqualTo(String.valueOf(e3));
        assertThat(trial.path("allParentUnitName").asText()).isEqualTo("总部" + k + "/财务部" + k + "/核算组" + k);

        // a query lists matching employees first, then the matching units with their employees
        JsonNode found = get("/v1/employee/extend/{t}/select-tree", "queryParam", "财务部" + k);
        // A unit-name query returns only B as a top-level node.
        assertThat(values(found, "idStr")).containsExactly("unit" + unitB);
        // Employee nodes carry the employee name in unitName.
        assertThat(values(found.get(0).path("children"), "unitName")).containsExactly("李四");
        // an employee without a main post stays out of the tree
        long unplaced = employee("005", "张三丰", "13500" + t, "ON", 1);
        // The finally block removes the row even if the call fails, so the enabled-employee counts
        // in other tests stay at three.
        try {
            found = get("/v1/employee/extend/{t}/select-tree", "queryParam", "张三");
        } finally {
            jdbc.update("DELETE FROM hpfm_employee WHERE employee_id = ?", unplaced);
        }
        // Only e1 comes back, as a user node.
        assertThat(values(found, "idStr")).containsExactly(String.valueOf(e1));
        assertThat(found.get(0).path("type").asText()).isEqualTo("user");
    }

    @Test
    void exportWritesOneRowPerPartTimePostWithTheMainPostBeside() throws Exception {
        byte[] xlsx = mockMvc.perform(signedIn(post("/v1/employee/extend/" + t + "/export")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"employeeIds\":[" + e1 + "," + e2 + "]}"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // The reader reads the first sheet; row 0 holds the header.
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(xlsx));
        List<List<Object>> rows = reader.read();
        assertThat(rows.get(0)).containsExactly("员工编码", "员工名称", "性别", "手机号", "主岗部门", "主岗", "职级", "兼岗部门", "兼岗");
        // One header row plus one row per selected employee: e1 has no part-time post and e2 has
        // one.
        assertThat(rows).hasSize(3);
        List<Object> zhang = rows.stream().filter(r -> "张三".equals(r.get(1))).findFirst().orElseThrow();
        // Columns 4 to 8 hold main unit, main position, grade, part-time unit and part-time
        // position; e1's last two are blank.
        assertThat(zhang.subList(4, 9)).containsExactly("总部" + k, "ASUP岗", "一级", "", "");
        List<Object> li = rows.stream().filter(r -> "李四".equals(r.get(1))).findFirst().orElseThrow();
        assertThat(li.subList(4, 9)).containsExactly("财务部" + k, "BSTAFF岗", "二级", "总部" + k, "ASUP岗");
    }

    @Test
    void unitsOfAnEmployeeAndTheUnitQuery() throws Exception {
        JsonNode units = get("/v1/unit/extend/{t}/unit/" + e2);
        assertThat(units.size()).isEqualTo(2);
        // e2's main post is in B and the part-time post is in A.
        units.forEach(u -> assertThat(u.path("primaryPositionFlag").asText()).isEqualTo(u.path("unitId").asLong() == unitB ? "1" : "0"));
        // The levelPath filter k + "A|B" returns C and B, with C first.
        JsonNode all = call(post("/v1/unit/extend/" + t + "/all/unit").contentType(MediaType.APPLICATION_JSON).content("{\"levelPath\":\"" + k + "A|B\"}"));
        assertThat(values(all, "unitName")).containsExactly("核算组" + k, "财务部" + k);
        assertThat(all.get(0).path("parentUnitName").asText()).isEqualTo("财务部" + k);
    }

    @Test
    void hrLookupsForApprovalRulesAndMessages() throws Exception {
        String hr = "/v1/{t}/hr/expand/";
        // The supervisor of unit A is e1, through the primary supervisor post.
        assertThat(values(get(hr + "unit/position/supervise-employee", "unitId", String.valueOf(unitA)), "name")).containsExactly("张三");
        // a unit without a supervisor position has nobody
        assertThat(get(hr + "unit/position/supervise-employee", "unitId", String.valueOf(unitC)).size()).isZero();
        // Across units A and C, only A yields a supervisor.
        assertThat(values(get(hr + "unit/position/supervise-employee-list", "unitIds", unitA + "," + unitC), "name")).containsExactly("张三");
        // e2 is the part-time holder of A's supervisor post.
        assertThat(values(get(hr + "unit/position/partTimeLeader", "unitId", String.valueOf(unitA)), "name")).containsExactly("李四");
        // The disabled e4 is dropped from the number lookup.
        assertThat(values(get(hr + "employee/list-employees", "employeeNums", k + "002," + k + "004"), "name")).containsExactly("李四");
        // The lookup by position id returns both the main holder and the part-time holder.
        assertThat(values(get(hr + "position/getEmployeeWithPositionId", "positionIds", String.valueOf(posASup)), "name")).containsExactly("张三", "李四");
        // By position code, only main posts are returned unless primaryPositionFlag 0 asks for
        // part-time ones, as the next assertion shows.
        assertThat(values(get(hr + "position/getEmployeeWithPositionCodes", "positionCodes", k + "ASUP"), "name")).containsExactly("张三");
        assertThat(values(get(hr + "position/getEmployeeWithPositionCodes", "positionCodes", k + "ASUP", "primaryPositionFlag", "0"), "name")).containsExactly("李四");
        // e1 is linked to user t; e2 has no user, so the JSON null reads as "null".
        assertThat(values(get(hr + "position/getEmployeeWithParam", "unitIds", String.valueOf(unitA), "supervisorFlag", "true"), "userId"))
                .containsExactly(String.valueOf(t), "null");
        // With unit -1 and supervisorFlag false, four rows come back, matching all four seeded
        // employees.
        assertThat(get(hr + "position/getEmployeeWithParam", "unitIds", "-1", "supervisorFlag", "false").size()).isEqualTo(4);
        // Returns the main-post position names of e1 and e3, in the order asked.
        assertThat(values(get(hr + "position/getEmployeeWithId", "employIds", e1 + "," + e3), "positionName")).containsExactly("ASUP岗", "CSTAFF岗");
        // The position name padded with spaces still matches.
        assertThat(values(get(hr + "unit/position/listEmpByUCodeAndPName", "unitCode", k + "A", "positionName", " ASUP岗 "), "name")).containsExactly("张三", "李四");
        // Only e1 has the asset-manage flag among units A and B.
        assertThat(values(get(hr + "unit/position/listEmpByUIdAndExtend", "assetManageFlag", "1", "unitIds", unitA + "," + unitB), "name")).containsExactly("张三");
    }
}
