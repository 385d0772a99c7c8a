/*
 * Exercises the /pelnetro/seeddata endpoint of the app, started on a random port, and checks its
 * effects directly in the hadm_seed_test_b base table and the hadm_seed_test_tl language table
 * through JdbcTemplate. Each test posts a one-element list of RecordData through post, which also
 * asserts HTTP 200. The record helper builds the S1 row: a primary id field, a unique code field
 * and, unless amount is null, amount, start_date and two language rows for name. The first test
 * walks one row through insert, update and delete; the second checks that a record without a
 * unique field changes nothing.
 */
package org.torraro.boot.admin;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.torraro.boot.admin.seeddata.api.vo.FieldData;
import org.torraro.boot.admin.seeddata.api.vo.RecordData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Seed data endpoint against the local PostgreSQL
 */
@SpringBootTest(classes = AdminTestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SeedDataTest {

    /**
     * Table name put into every record; the cleanup query shows its language rows sit in
     * hadm_seed_test_tl and match on id.
     */
    private static final String TABLE = "hadm_seed_test_b";

    @Autowired
    private TestRestTemplate restTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void seedRowIsInsertedUpdatedAndDeletedWithItsLanguageRows() {
        // Clears rows left by an earlier run. Language rows go first because they are found
        // through the base row's id, which is gone once the base row is deleted.
        jdbcTemplate.update("DELETE FROM hadm_seed_test_tl WHERE id IN (SELECT id FROM hadm_seed_test_b WHERE code = ?)", "S1");
        jdbcTemplate.update("DELETE FROM hadm_seed_test_b WHERE code = ?", "S1");

        post(record("100", "2024-02-01", "甲", "Alpha"));
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM hadm_seed_test_b WHERE code = 'S1'");
        assertThat(row).containsEntry("name", "甲").containsEntry("amount", 100);
        assertThat(row.get("start_date").toString()).isEqualTo("2024-02-01");
        // Generated id, kept to match the update response and to find the language rows.
        Object id = row.get("id");

        // Posting code S1 again is expected to update the row found by its unique field, and the
        // response is expected to report the existing id as a value.
        ResponseEntity<String> updated = post(record("200", "2024-03-01", "乙", "Beta"));
        assertThat(updated.getBody()).contains("\"value\":\"" + id + "\"");
        assertThat(jdbcTemplate.queryForObject("SELECT amount FROM hadm_seed_test_b WHERE code = 'S1'", Integer.class)).isEqualTo(200);
        assertThat(jdbcTemplate.queryForList("SELECT lang || ':' || name FROM hadm_seed_test_tl WHERE id = ? ORDER BY lang", String.class, id))
                .containsExactly("en_US:Beta", "zh_CN:乙");

        // With amount null, record sends only id and code; setDelete(true) is then expected to
        // remove the base row and its language rows, and the GET to return an empty records list.
        post(record(null, null, null, null).setDelete(true));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM hadm_seed_test_b WHERE code = 'S1'", Long.class)).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM hadm_seed_test_tl WHERE id = ?", Long.class, id)).isZero();
        assertThat(restTemplate.getForEntity("/pelnetro/seeddata", String.class).getBody()).isEqualTo("{\"records\":[]}");
    }

    @Test
    void recordWithoutUniqueFieldsIsSkipped() {
        // Counted beforehand so the check holds whatever other rows the table already has.
        Long before = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM hadm_seed_test_b", Long.class);
        RecordData record = new RecordData().setTable(TABLE)
                .setFields(Arrays.asList(FieldData.build("code", "S2"), FieldData.build("name", "no key")));
        ResponseEntity<String> response = post(record);
        // Here code is a plain field rather than one built with buildForUnique, so the record is
        // expected to be answered with an empty list and written nowhere.
        assertThat(response.getBody()).isEqualTo("[]");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM hadm_seed_test_b", Long.class)).isEqualTo(before);
    }

    private RecordData record(String amount, String startDate, String zhName, String enName) {
        List<FieldData> fields = new java.util.ArrayList<>(Arrays.asList(
                FieldData.buildForPrimary("id"), FieldData.buildForUnique("code", "S1")));
        if (amount != null) {
            fields.add(FieldData.build("amount", amount));
            fields.add(FieldData.build("start_date", startDate));
            fields.add(FieldData.buildForLanguage("name", zhName, "zh_CN"));
            fields.add(FieldData.buildForLanguage("name", enName, "en_US"));
        }
        return new RecordData().setTable(TABLE).setFields(fields);
    }

    private ResponseEntity<String> post(RecordData record) {
        ResponseEntity<String> response = restTemplate.postForEntity("/pelnetro/seeddata", Collections.singletonList(record), String.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return response;
    }
}
