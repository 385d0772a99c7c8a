/*
 * Unit tests, with no Spring context or database, for the rules the audit jobs rest on. They cover
 * reading the table, columns and where details out of INSERT, UPDATE and DELETE statements, and
 * building a where clause from many keys. They also cover turning changed fields into masked lines
 * with remarks, and masking operational-audit arguments and results by path. Remark converters are
 * registered once, before any test, on one shared handler.
 */
package org.torraro.boot.audit;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.SqlCommandType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.dto.InsertType;
import org.torraro.boot.data.change.dto.SqlParserInfo;
import org.torraro.boot.data.change.utils.JsqlParserUtil;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfigLine;
import org.torraro.boot.monitor.audit.data.dto.AuditDataLine;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkConverterHandler;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartColumnDisplayConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartColumnWhoConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueDateConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueFormatConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueStringConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueDateConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueFormatConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueStringConverter;
import org.torraro.boot.monitor.audit.op.dto.OperationalAudit;
import org.torraro.core.message.MessageAccessor;

/**
 * Rules the jobs rest on: SQL reading, masking and remark building
 */
class AuditRulesTest {

    private static final ColumnRemarkConverterHandler REMARKS = new ColumnRemarkConverterHandler();

    @BeforeAll
    static void converters() {
        // The audit message bundle is added before any remark is built.
        MessageAccessor.addBasenames("classpath:messages/messages_audit");
        // Registers the column display and who parts, plus format, date and string parts for both
        // current and previous values. The remark strings asserted below are built from these
        // parts.
        Arrays.asList(new ColumnRemarkPartColumnDisplayConverter(), new ColumnRemarkPartColumnWhoConverter(),
                new ColumnRemarkPartCurrentValueFormatConverter(), new ColumnRemarkPartCurrentValueDateConverter(),
                new ColumnRemarkPartCurrentValueStringConverter(), new ColumnRemarkPartPreviousValueFormatConverter(),
                new ColumnRemarkPartPreviousValueDateConverter(), new ColumnRemarkPartPreviousValueStringConverter())
                .forEach(REMARKS::registerConverter);
    }

    @Test
    void insertUpdateDeleteStatementsAreRead() throws Exception {
        // One VALUES row makes a single insert with one item.
        SqlParserInfo single = SqlParserInfo.getInstance("INSERT INTO t (a, b) VALUES (?, ?)", SqlCommandType.INSERT);
        assertThat(single.getInsertType()).isEqualTo(InsertType.SINGLE);
        assertThat(single.getItemsListSize()).isEqualTo(1);

        // Three VALUES rows make a batch insert with an item count of 3.
        SqlParserInfo batch = SqlParserInfo.getInstance("INSERT INTO t (a, b) VALUES (?, ?), (?, ?), (?, ?)", SqlCommandType.INSERT);
        assertThat(batch.getInsertType()).isEqualTo(InsertType.BATCH_BY_VALUES);
        assertThat(batch.getItemsListSize()).isEqualTo(3);

        // INSERT with SELECT is a batch whose row count is not known from the SQL, so the item
        // count is null.
        SqlParserInfo bySelect = SqlParserInfo.getInstance("INSERT INTO t (a) SELECT a FROM s WHERE x = ?", SqlCommandType.INSERT);
        assertThat(bySelect.getInsertType()).isEqualTo(InsertType.BATCH_BY_SELECT);
        assertThat(bySelect.getItemsListSize()).isNull();

        // The schema prefix is split from the table name. SET columns come back in order, and the
        // where clause gives columns id and v with two bound placeholders.
        SqlParserInfo update = SqlParserInfo.getInstance("UPDATE hpfm.t SET a = ?, b = ? WHERE id = ? AND v = ?", SqlCommandType.UPDATE);
        assertThat(update.getTableName()).isEqualTo("t");
        assertThat(update.getSchemaName()).isEqualTo("hpfm");
        assertThat(update.getColumns()).extracting(c -> c.getColumnName()).containsExactly("a", "b");
        assertThat(JsqlParserUtil.getWhereColumn(update.getWhereExpression())).containsExactly("id", "v");
        assertThat(JsqlParserUtil.getWhereColumnMappingCount(update.getWhereExpression())).isEqualTo(2);

        // An IN list counts each of its placeholders, three here.
        SqlParserInfo delete = SqlParserInfo.getInstance("DELETE FROM t WHERE id IN (?, ?, ?)", SqlCommandType.DELETE);
        assertThat(delete.getTableName()).isEqualTo("t");
        assertThat(JsqlParserUtil.getWhereColumnMappingCount(delete.getWhereExpression())).isEqualTo(3);

        List<Object> keys = new ArrayList<>();
        // With 1001 keys the built clause needs more than one IN list: it starts with keys 0 and
        // 1, and the last list holds key 1000 alone.
        for (long i = 0; i < 1001; i++) {
            keys.add(i);
        }
        assertThat(JsqlParserUtil.buildWhereExpression(keys, "id")).startsWith(" where id IN (0, 1").endsWith(" OR id IN (1000)");
    }

    @Test
    void changedFieldsAreMaskedAndRemarked() {
        // Masking rule on phone; the assertions show it hides the four digits after the first
        // three.
        AuditDataConfigLine phone = new AuditDataConfigLine().setDesensitizeRule("(?<=^\\d{3})\\d{4}");
        phone.setFieldName("phone");
        phone.setDisplayName("Phone");
        AuditDataConfigLine amount = new AuditDataConfigLine();
        amount.setFieldName("amount");
        amount.setDisplayName("Amount");
        // NUMBER display with mask #,##0.00 formats both values, so 10 becomes 10.00 and 1234.5
        // becomes 1,234.50.
        amount.setDisplayType("NUMBER");
        amount.setDisplayMask("#,##0.00");
        AuditDataConfig config = new AuditDataConfig();
        config.setAuditDataConfigLineList(Arrays.asList(phone, amount));
        ChangeData change = new ChangeData();
        // The changed attributes decide which lines are built. note appears only in the before
        // map, and lastUpdatedBy has no config line.
        change.setChangedAttributeList(Arrays.asList("phone", "note", "amount", "lastUpdatedBy"));

        // name has the same value in both maps and is not listed as changed, so it yields no line.
        Map<String, Object> after = new HashMap<>(Map.of("phone", "13900001111", "amount", 1234.5, "name", "same", "lastUpdatedBy", 2));
        Map<String, Object> before = new HashMap<>(Map.of("phone", "13812345678", "amount", 10, "name", "same", "note", "old", "lastUpdatedBy", 1));
        Map<String, AuditDataLine> lines = new HashMap<>();
        // Indexes the built lines by field code for the assertions.
        AuditDataLine.buildByUnMultiLangFieldMap(change, config, after, before, REMARKS).forEach(l -> lines.put(l.getFieldCode(), l));

        // unchanged "name" gives no line; "note" cleared by the update gives a line with a null new value
        assertThat(lines.keySet()).containsExactlyInAnyOrder("phone", "amount", "note", "lastUpdatedBy");
        assertThat(lines.get("phone").getFieldValueOld()).isEqualTo("138****5678");
        assertThat(lines.get("phone").getRemark()).isEqualTo("Phone: 138****5678 -> 139****1111");
        assertThat(lines.get("note").getFieldValueNew()).isNull();
        // A null new value prints as empty after the arrow, and without a config line the field
        // code serves as the label.
        assertThat(lines.get("note").getRemark()).isEqualTo("note: old -> ");
        assertThat(lines.get("amount").getRemark()).isEqualTo("Amount: 10.00 -> 1,234.50");
        // lastUpdatedBy has no config line yet still gets the readable label "Last updated by".
        assertThat(lines.get("lastUpdatedBy").getRemark()).isEqualTo("Last updated by: 1 -> 2");
    }

    @Test
    void operationalAuditMasksArgsAndResultByPath() {
        Map<String, Object> user = Map.of("phone", "13812345678", "name", "Ann");
        // Arguments are named arg0, arg1 by position. The content expression reads #arg0['name'],
        // but arg0 is the map holding user, which has no name key, so content becomes "save null".
        OperationalAudit audit = OperationalAudit.builder("'save ' + #arg0['name']")
                .args(Map.of("user", user), "plain")
                .result(Map.of("list", Arrays.asList(user, user)))
                .auditArgs().auditResult()
                .desensitizeMap(Map.of("arg0.user.phone", "(?<=^\\d{3})\\d{4}", "_result.list.phone", "\\d{8}$", "arg1", "^.{2}"))
                .build();
        assertThat(audit.getContent()).isEqualTo("save null");
        // The rule on arg1 replaces the first two characters of "plain", giving "**ain".
        assertThat(audit.getArgs()).contains("\"phone\":\"138****5678\"").contains("\"arg1\":\"**ain\"");
        // The rule on the list's phone hides the last eight digits, so neither element keeps
        // 13812345678 and each shows 138********.
        assertThat(audit.getResult()).doesNotContain("13812345678").contains("\"phone\":\"138********\"");
        assertThat(audit.isFailed()).isFalse();
    }

    @Test
    void operationalAuditMasksTheFieldOnItsPathNotANestedNamesake() {
        // Insertion order puts the nested contact.phone ahead of the top-level phone that the path
        // names.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contact", Map.of("phone", "13900001111"));
        result.put("phone", "13812345678");
        OperationalAudit audit = OperationalAudit.builder("'view'").result(result).auditResult()
                .desensitizeMap(Map.of("_result.phone", "(?<=^\\d{3})\\d{4}")).build();
        // Only the top-level phone lies on the path _result.phone, and it is masked.
        assertThat(audit.getResult()).contains("\"phone\":\"138****5678\"");
    }
}
