/*
 * Runs both audit jobs end to end against a local PostgreSQL and Redis. A change made through the
 * generic mappers is captured by the data-change interceptor and, when a data-audit config for the
 * table is in Redis, pushed to the queue. A controller call with an operation-audit config is
 * pushed as an operational audit. Each test seeds rows with JdbcTemplate, puts its config in a
 * Redis hash, makes its calls inside try/finally so the config is always removed, and then reads
 * the queue, newest entry first.
 */
package org.torraro.boot.audit;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;

import org.apache.ibatis.mapping.SqlCommandType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.core.util.JsonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Both jobs through the module's auto-configurations against the local PostgreSQL and Redis
 */
@SpringBootTest(classes = AuditTestApplication.class, properties = {
        "spring.application.name=audit-test",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/torraro",
        "spring.datasource.username=torraro", "spring.datasource.password=torraro",
        "spring.sql.init.mode=always", "spring.sql.init.schema-locations=classpath:audit-test.sql",
        "spring.redis.host=localhost", "spring.redis.port=6379",
        "torraro.audit.data.enable=true", "torraro.audit.operation.enable=true",
        "torraro.audit.transfer.queue=" + AuditJobsTest.QUEUE})
@AutoConfigureMockMvc
class AuditJobsTest {

    // This list key is given to the producer through the queue property, so the tests read and
    // delete only their own messages.
    static final String QUEUE = "audit-test:queue";
    // JSON user sent in the X-Torraro-User header; its userId 1 is checked in the pushed
    // operational audit.
    private static final String USER = "{\"userId\":1,\"username\":\"admin\",\"realName\":\"Admin\",\"tenantId\":0,\"roleId\":1,\"language\":\"en_US\"}";

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private AuditItemMapper itemMapper;
    @Autowired
    private AuditNoKeyMapper noKeyMapper;
    @Autowired
    private AuditTestApplication.CapturingHandler capturing;
    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private TransactionTemplate transactionTemplate;

    @BeforeEach
    void reset() {
        // Every test starts with empty tables, an empty queue and no captured changes, so each
        // size check counts only that test's work.
        jdbcTemplate.update("DELETE FROM audit_item");
        jdbcTemplate.update("DELETE FROM audit_item_tl");
        jdbcTemplate.update("DELETE FROM audit_nokey");
        redis.delete(QUEUE);
        capturing.captured.clear();
    }

    @Test
    void updateIsCapturedWithBeforeAndAfterAndAudited() {
        jdbcTemplate.update("INSERT INTO audit_item VALUES (7, 'Box', '13812345678', 1)");
        jdbcTemplate.update("INSERT INTO audit_item_tl VALUES (7, 'en_US', 'Box'), (7, 'fr_FR', 'Boite')");
        // The data-audit config is stored under the service name and table joined by :::. Its
        // phone line carries a masking rule, and the assertions below show it turns 13812345678
        // into 138****5678.
        redis.opsForHash().put("hmnt:audit:data", "audit-test:::audit_item",
                "{\"tableName\":\"audit_item\",\"auditDataConfigLineList\":[{\"fieldName\":\"phone\",\"displayName\":\"Phone\",\"desensitizeRule\":\"(?<=^\\\\d{3})\\\\d{4}\"}]}");
        // The finally removes the config even when the update fails, so it never reaches another
        // test.
        try {
            AuditItem item = new AuditItem();
            item.setItemId(7L);
            item.setItemName("Crate");
            item.setPhone("13900001111");
            // The selective update writes only the non-null fields, here itemName and phone, and
            // reports one row.
            assertThat(itemMapper.updateByPrimaryKeySelective(item)).isEqualTo(1);
        } finally {
            redis.opsForHash().delete("hmnt:audit:data", "audit-test:::audit_item");
        }

        assertThat(capturing.captured).hasSize(1);
        ChangeData change = capturing.captured.get(0);
        assertThat(change.getAction()).isEqualTo(SqlCommandType.UPDATE);
        assertThat(change.getKeyFieldValue()).isEqualTo(7L);
        assertThat(change.getChangedAttributeList()).contains("itemName", "phone");
        assertThat(change.getBeforeEntityMap()).containsEntry("itemName", "Box").containsEntry("phone", "13812345678");
        assertThat(change.getAfterEntityMap()).containsEntry("itemName", "Crate").containsEntry("phone", "13900001111");
        // Translations read from audit_item_tl come back in the after map under "tls", keyed by
        // field and then by language.
        assertThat(change.getAfterEntityMap().get("tls")).isEqualTo(Map.of("itemName", Map.of("en_US", "Box", "fr_FR", "Boite")));

        List<String> messages = redis.opsForList().range(QUEUE, 0, -1);
        assertThat(messages).hasSize(1);
        // Each queue entry is the producer's envelope, which holds a type name and the audit
        // record as a nested JSON string, so the entry is parsed twice.
        Map<String, String> envelope = JsonUtils.fromJson(messages.get(0), new TypeReference<Map<String, String>>() { });
        assertThat(envelope.get("type")).isEqualTo("DATA");
        Map<String, Object> record = JsonUtils.fromJson(envelope.get("message"), new TypeReference<Map<String, Object>>() { });
        assertThat(record).containsEntry("tableName", "audit_item").containsEntry("action", "UPDATE")
                .containsEntry("remark", "ANONYMOUS updated Item");
        List<Map<String, Object>> lines = (List<Map<String, Object>>) record.get("lines");
        assertThat(lines).extracting(l -> l.get("fieldCode")).containsExactlyInAnyOrder("itemName", "phone");
        Map<String, Object> phone = lines.stream().filter(l -> "phone".equals(l.get("fieldCode"))).findFirst().get();
        // Both the old and the new phone are masked, and the line remark uses the display name
        // Phone rather than the field code.
        assertThat(phone).containsEntry("fieldValueOld", "138****5678").containsEntry("fieldValueNew", "139****1111")
                .containsEntry("remark", "Phone: 138****5678 -> 139****1111");
    }

    @Test
    void rowsWithAndWithoutTranslationsAreBothCaptured() {
        // Row 7 has a translation row and row 9 has none, so a single update covers both cases.
        jdbcTemplate.update("INSERT INTO audit_item VALUES (7, 'Box', '13812345678', 1), (9, 'Bag', '13812345679', 1)");
        jdbcTemplate.update("INSERT INTO audit_item_tl VALUES (7, 'en_US', 'Box')");
        AuditItem item = new AuditItem();
        item.setEnabledFlag(0);
        tk.mybatis.mapper.entity.Example example = new tk.mybatis.mapper.entity.Example(AuditItem.class);
        example.createCriteria().andIn("itemId", List.of(7L, 9L));
        // The criteria itemId IN (7, 9) update both rows, and each must appear exactly once among
        // the captured changes.
        assertThat(itemMapper.updateByExampleSelective(item, example)).isEqualTo(2);
        assertThat(capturing.captured).extracting(ChangeData::getKeyFieldValue).containsExactlyInAnyOrder(7L, 9L);
    }

    @Test
    void updateLeavesUnauditedFieldsOutAndDeleteRecordsTheValuesBefore() {
        jdbcTemplate.update("INSERT INTO audit_item VALUES (8, 'Box', '13812345678', 1)");
        // auditFlag 0 on enabledFlag keeps that field out of the audit lines, so the update below
        // records only phone.
        redis.opsForHash().put("hmnt:audit:data", "audit-test:::audit_item",
                "{\"tableName\":\"audit_item\",\"auditDataConfigLineList\":[{\"fieldName\":\"enabledFlag\",\"auditFlag\":0}]}");
        try {
            AuditItem item = new AuditItem();
            item.setItemId(8L);
            item.setPhone("13900001111");
            item.setEnabledFlag(0);
            itemMapper.updateByPrimaryKeySelective(item);
            // The delete runs inside the same try as the update, so both are audited while the
            // config is still present.
            itemMapper.deleteByPrimaryKey(8L);
        } finally {
            redis.opsForHash().delete("hmnt:audit:data", "audit-test:::audit_item");
        }
        List<String> messages = redis.opsForList().range(QUEUE, 0, -1);
        assertThat(messages).hasSize(2);
        // the newest first: the delete, then the update
        assertThat(lines(messages.get(1))).containsExactly("phone: 13812345678 -> 13900001111");
        // The delete lists each remaining column's before value with a null after value, leaving
        // out the excluded enabledFlag. The phone before value is the one the update just wrote.
        assertThat(lines(messages.get(0))).containsExactlyInAnyOrder("itemId: 8 -> null", "itemName: Box -> null", "phone: 13900001111 -> null");
    }

    @Test
    void changesOfARolledBackTransactionAreNotPushedWithTheNextCommit() {
        jdbcTemplate.update("INSERT INTO audit_item VALUES (7, 'Box', '13812345678', 1), (9, 'Bag', '13812345679', 1)");
        // A config that holds only the table name is enough for the updates below to be audited.
        redis.opsForHash().put("hmnt:audit:data", "audit-test:::audit_item", "{\"tableName\":\"audit_item\"}");
        try {
            // setRollbackOnly undoes the update of row 7, so its captured change must be dropped
            // rather than pushed with the later update of row 9.
            transactionTemplate.executeWithoutResult(status -> {
                AuditItem item = new AuditItem();
                item.setItemId(7L);
                item.setItemName("Crate");
                itemMapper.updateByPrimaryKeySelective(item);
                status.setRollbackOnly();
            });
            // This update runs outside the template and takes effect on its own.
            AuditItem item = new AuditItem();
            item.setItemId(9L);
            item.setItemName("Sack");
            itemMapper.updateByPrimaryKeySelective(item);
        } finally {
            redis.opsForHash().delete("hmnt:audit:data", "audit-test:::audit_item");
        }
        // Row 7 still holds its old name, which shows the rollback took place.
        assertThat(jdbcTemplate.queryForObject("SELECT item_name FROM audit_item WHERE item_id = 7", String.class)).isEqualTo("Box");
        List<String> messages = redis.opsForList().range(QUEUE, 0, -1);
        assertThat(messages).hasSize(1);
        Map<String, String> envelope = JsonUtils.fromJson(messages.get(0), new TypeReference<Map<String, String>>() { });
        // The key is read back as an int, so the expected value is 9, not 9L.
        assertThat(JsonUtils.fromJson(envelope.get("message"), new TypeReference<Map<String, Object>>() { })).containsEntry("keyFieldValue", 9);
    }

    // Turns one queued message into "field: old -> new" strings, unwrapping the envelope and the
    // nested record; a null value prints as null.
    private static List<String> lines(String message) {
        Map<String, String> envelope = JsonUtils.fromJson(message, new TypeReference<Map<String, String>>() { });
        Map<String, Object> record = JsonUtils.fromJson(envelope.get("message"), new TypeReference<Map<String, Object>>() { });
        return ((List<Map<String, Object>>) record.get("lines")).stream()
                .map(l -> l.get("fieldCode") + ": " + l.get("fieldValueOld") + " -> " + l.get("fieldValueNew")).collect(Collectors.toList());
    }

    @Test
    void tableWithoutKeyPassesThroughUncaptured() {
        // The entity for audit_nokey has no key field. The update must still reach the database
        // while the capturing handler records nothing.
        jdbcTemplate.update("INSERT INTO audit_nokey VALUES ('a', 'x')");
        AuditNoKey row = new AuditNoKey();
        row.setName("y");
        // An Example with no criteria matches every row, here the single one.
        assertThat(noKeyMapper.updateByExampleSelective(row, new tk.mybatis.mapper.entity.Example(AuditNoKey.class))).isEqualTo(1);
        assertThat(jdbcTemplate.queryForObject("SELECT name FROM audit_nokey", String.class)).isEqualTo("y");
        assertThat(capturing.captured).isEmpty();
    }

    @Test
    void auditedControllerCallIsPushed() throws Exception {
        // Operation-audit config field: tenant, service name, lower-case method and the path
        // pattern declared by the controller, joined by :::. The pattern is used rather than the
        // concrete URL.
        String field = "0:::audit-test:::get:::/audit-test/items/{id}";
        // auditContent and businessKey are expressions. Content joins a literal with the first
        // argument and businessKey reads id from the result, giving "view item 5" and "5" below.
        redis.opsForHash().put("hmnt:audit:op:api", field, "{\"auditOpConfigId\":-9,\"auditArgsFlag\":1,\"auditResultFlag\":1,"
                + "\"auditContent\":\"'view item ' + #arg0\",\"businessKey\":\"#_result['id']\"}");
        // Masking rules are stored under the config id -9 and keyed by a path into the result,
        // here the result's phone.
        redis.opsForHash().put("hmnt:audit:op:desensitize", "-9", "{\"_result.phone\":\"(?<=^\\\\d{3})\\\\d{4}\"}");
        try {
            mockMvc.perform(get("/audit-test/items/5").header("X-Torraro-User", USER)).andExpect(status().isOk());
            // The second call sends no user header.
            mockMvc.perform(get("/audit-test/items/6")).andExpect(status().isOk());
        } finally {
            redis.opsForHash().delete("hmnt:audit:op:api", field);
            redis.opsForHash().delete("hmnt:audit:op:desensitize", "-9");
        }
        List<String> messages = redis.opsForList().range(QUEUE, 0, -1);
        // the anonymous call looks up tenant 0 as well, so both calls are audited
        assertThat(messages).hasSize(2);
        // Index 1 is the older entry, the call with the user header, because the producer pushes
        // onto the head of the list.
        Map<String, String> envelope = JsonUtils.fromJson(messages.get(1), new TypeReference<Map<String, String>>() { });
        assertThat(envelope.get("type")).isEqualTo("OPERATIONAL");
        Map<String, Object> audit = JsonUtils.fromJson(envelope.get("message"), new TypeReference<Map<String, Object>>() { });
        // args is serialized as JSON keyed arg0, and the path variable 5 stays a number.
        assertThat(audit).containsEntry("serviceName", "audit-test").containsEntry("content", "view item 5")
                .containsEntry("businessKey", "5").containsEntry("userId", 1).containsEntry("failed", false)
                .containsEntry("requestUrl", "/audit-test/items/5").containsEntry("args", "{\"arg0\":5}");
        assertThat((String) audit.get("result")).contains("\"phone\":\"138****5678\"");
    }
}
