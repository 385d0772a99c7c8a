/*
 * Creates, updates or deletes seed-data records in a database through plain JDBC, along with a
 * companion language table for each base table. processRecords drives each record in turn. It
 * looks the row up by its unique fields, then deletes, inserts or updates it. For rows that are
 * kept, it re-reads the row and writes one row per language into the table that solveLanguageTable
 * derives. Every statement is built from field names and bound with positional parameters, and
 * each parameter list is filled in the same loop as its placeholders. On PostgreSQL,
 * convertParameterType turns each string value into a typed Java object using column types from
 * JDBC metadata; on any other URL, values are bound as strings.
 */
package org.torraro.boot.admin.seeddata.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.sql.DataSource;

import org.torraro.boot.admin.seeddata.api.vo.FieldData;
import org.torraro.boot.admin.seeddata.api.vo.RecordData;
import org.torraro.boot.admin.seeddata.service.PGConvertParameterService;
import org.torraro.boot.admin.seeddata.service.SeedDataProcessor;
import org.torraro.boot.admin.seeddata.service.SnowflakeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class SeedDataProcessorImpl implements SeedDataProcessor {
    /**
     * Pattern for datetime columns: a value must use a space between date and time, and any
     * fractional part is cut off before this pattern is applied.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Logger LOGGER = LoggerFactory.getLogger(SeedDataProcessorImpl.class);
    /**
     * Maps a column's JDBC TYPE_NAME to one of the categories switched on in convertParameterType;
     * a column whose type is not listed here makes convertParameterType throw when its table's
     * metadata is read.
     */
    private static final Map<String, String> databaseTypeMapping = new HashMap<>();

    static {
        databaseTypeMapping.put("character varying", "string");
        databaseTypeMapping.put("character", "string");
        databaseTypeMapping.put("varchar", "string");
        databaseTypeMapping.put("text", "string");
        databaseTypeMapping.put("jsonb", "jsonb");

        // All integer widths map to long, so such columns are always bound as Long whatever their
        // declared size.
        databaseTypeMapping.put("int2", "long");
        databaseTypeMapping.put("int4", "long");
        databaseTypeMapping.put("int8", "long");
        databaseTypeMapping.put("integer", "long");
        databaseTypeMapping.put("smallint", "long");
        databaseTypeMapping.put("bigint", "long");
        databaseTypeMapping.put("bigserial", "long");

        databaseTypeMapping.put("date", "date");
        databaseTypeMapping.put("time", "time");
        databaseTypeMapping.put("timestamp", "datetime");
        databaseTypeMapping.put("timestamp with time zone", "datetime");
        databaseTypeMapping.put("timestamp without time zone", "datetime");
    }

    /**
     * Defaults to empty when the property is absent, which convertParameterType treats as a
     * non-PostgreSQL source, so it binds raw strings.
     */
    @Value("${spring.datasource.url:}")
    private String datasourceUrl;

    /**
     * convertParameterType reads this by bare table name, without schema, before falling back to
     * JDBC metadata.
     */
    private Map<String, Map<String, String>> cachedColumnTypes = new HashMap<>();

    private final SnowflakeService snowflakeService;
    private final PGConvertParameterService pgConvertParameterService;

    /**
     * Either service may be null: a null snowflake service leaves null primary keys unset on
     * insert, and a null parameter service makes jsonb columns throw.
     */
    public SeedDataProcessorImpl(SnowflakeService snowflakeService, PGConvertParameterService pgConvertParameterService) {
        this.snowflakeService = snowflakeService;
        this.pgConvertParameterService = pgConvertParameterService;
    }

    /**
     * Synchronized, so only one batch at a time uses this instance and its shared column-type map.
     * Each record gets its own connection. An exception for one record is logged and that record
     * is left out of the result, without stopping the rest. Deleted records appear in the result
     * as passed in; kept ones appear as re-read from the database.
     */
    @Override
    public synchronized List<RecordData> processRecords(List<RecordData> records, DataSource dataSource) {
        List<RecordData> results = new LinkedList<>();
        for (RecordData record : records) {
            try (Connection connection = dataSource.getConnection()) {
                // Null when no row matches the unique fields; this decides between insert and
                // update, and on delete whether there is anything to remove.
                RecordData queryRecord = queryByUnique(record, connection);

                // 是否删除
                if (Boolean.TRUE.equals(record.getDelete())) {
                    // Added before the deletes run, so the record stays in the result even if a
                    // delete below throws.
                    results.add(record);
                    if (queryRecord != null) {
                        // The base row goes first, then its language rows; both key off the
                        // fetched row, whose values are the stored ones rather than the input's.
                        deleteRecord(queryRecord, connection);
                        deleteRecordLanguages(queryRecord, connection);
                    }
                } else {
                    // 插入还是更新
                    if (queryRecord == null) {
                        // May fill a null primary key with a snowflake id by writing into the
                        // input record's own field.
                        insertRecord(record, connection);
                    } else {
                        updateRecord(record, connection);
                    }
                    // 多语言更新
                    queryRecord = queryByUnique(record, connection);
                    if (queryRecord != null) {
                        processRecordLanguages(queryRecord, connection);
                        results.add(queryRecord);
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Seed data process record {} exception.", record, e);
            }
        }
        return results;
    }

    /**
     * Splits the re-read record's fields into primary keys and per-language column maps; for
     * example, title in zh_CN and title in en_US give two maps, each holding its own title, and
     * one call per language. Language fields are converted with the base table's column types, so
     * on PostgreSQL each language column name must also exist in the base table or conversion
     * throws.
     */
    private void processRecordLanguages(RecordData record, Connection connection) throws SQLException {
        Map<String, Object> primaryKeys = new HashMap<>();
        Map<String, Map<String, Object>> languageFields = new HashMap<>();
        for (FieldData field : record.getFields()) {
            // Primary is checked first, so a field flagged primary never goes into a language map
            // even if it also has a language.
            if (Boolean.TRUE.equals(field.getPrimary())) {
                primaryKeys.put(field.getName(), convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            } else if (field.getLanguage() != null) {
                Map<String, Object> fields = languageFields.computeIfAbsent(field.getLanguage(), key -> new HashMap<>());
                fields.put(field.getName(), convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            }
        }
        if (languageFields.size() == 0) {
            return;
        }
        // The same primaryKeys map is passed each time; processRecordLanguage overwrites its lang
        // entry, so each language's statements match only that language.
        for (String language : languageFields.keySet()) {
            processRecordLanguage(language, record.getTable(), primaryKeys, languageFields.get(language), connection);
        }
    }

    /**
     * Deletes every language row of the base row, matching on its non-null primary key values
     * converted with the base table's types; with no such keys nothing is deleted.
     */
    private void deleteRecordLanguages(RecordData record, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        List<Object> updateParameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append(solveLanguageTable(record.getTable()));
        sql.append(" WHERE ");
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getPrimary())) {
                if (field.getValue() == null) {
                    continue;
                }
                whereJoiner.add(field.getName() + "=?");
                updateParameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            }
        }
        // An empty StringJoiner has length 0, so this means no primary key had a value; running
        // the statement would leave a bare WHERE.
        if (whereJoiner.length() == 0) {
            LOGGER.warn("record primary keys is empty skip delete language {}", record);
            return;
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < updateParameters.size(); i++) {
                statement.setObject(i + 1, updateParameters.get(i));
            }
            // A record may have any number of language rows, including none, so every count is
            // accepted.
            statement.executeUpdate();
        }
    }

    /**
     * 处理多语言数据
     */
    private void processRecordLanguage(String language, String table, Map<String, Object> keys, Map<String, Object> fields, Connection connection) throws SQLException {
        // Adds lang to the key map, which the caller owns and reuses across languages, then
        // updates the language row if one matches all keys, or inserts it otherwise.
        String languageTable = solveLanguageTable(table);
        keys.put("lang", language);
        if (checkLanguageRecordExists(languageTable, keys, connection)) {
            updateLanguageRecord(languageTable, keys, fields, connection);
        } else {
            insertLanguageRecord(languageTable, keys, fields, connection);
        }
    }

    private String solveLanguageTable(String table) {
        // Drops a trailing _b and appends _tl: item_b and item both give item_tl, and a schema
        // prefix stays, so s.item_b gives s.item_tl.
        return (table.endsWith("_b") ? table.substring(0, table.length() - 2) : table) + "_tl";
    }

    /**
     * Counts rows matching every key; keys always holds lang when called from
     * processRecordLanguage, so the WHERE clause is not empty there.
     */
    private boolean checkLanguageRecordExists(String table, Map<String, Object> keys, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ");
        sql.append(table);
        sql.append(" WHERE ");
        List<Object> parameters = new LinkedList<>();
        // Column text and parameter are added in the same pass over the map, so placeholder order
        // matches binding order whatever order the HashMap yields.
        for (Map.Entry<String, Object> entry : keys.entrySet()) {
            whereJoiner.add(entry.getKey() + "=?");
            parameters.add(entry.getValue());
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                // COUNT(*) returns exactly one row, so the result of next() is not checked.
                resultSet.next();
                return resultSet.getLong(1) > 0;
            }
        }
    }

    /**
     * Inserts one language row with the language columns followed by the key columns, including
     * lang; anything other than one affected row throws IllegalStateException.
     */
    private void insertLanguageRecord(String table, Map<String, Object> keys, Map<String, Object> fields, Connection connection) throws SQLException {
        List<Object> insertParameters = new ArrayList<>();
        StringJoiner insertColumnsJoiner = new StringJoiner(",");
        StringJoiner insertParametersJoiner = new StringJoiner(",");
        for (String column : fields.keySet()) {
            insertColumnsJoiner.add(column);
            insertParametersJoiner.add("?");
            insertParameters.add(fields.get(column));
        }
        for (String column : keys.keySet()) {
            insertColumnsJoiner.add(column);
            insertParametersJoiner.add("?");
            insertParameters.add(keys.get(column));
        }
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(table);
        sql.append(" ( ");
        sql.append(insertColumnsJoiner.toString());
        sql.append(" ) VALUES ( ");
        sql.append(insertParametersJoiner.toString());
        sql.append(" )");
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < insertParameters.size(); i++) {
                statement.setObject(i + 1, insertParameters.get(i));
            }
            if (statement.executeUpdate() != 1) {
                throw new IllegalStateException("Execute update result not one.");
            }
        }
    }

    /**
     * Sets the language columns on the row matched by all keys. Parameters hold the SET values
     * first and then the WHERE values, the same order the placeholders appear in the SQL.
     */
    private void updateLanguageRecord(String table, Map<String, Object> keys, Map<String, Object> fields, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        List<Object> parameters = new ArrayList<>();
        StringJoiner columnsJoiner = new StringJoiner(",");
        for (String column : fields.keySet()) {
            columnsJoiner.add(column + "=?");
            parameters.add(fields.get(column));
        }
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(table);
        sql.append(" SET ");
        sql.append(columnsJoiner.toString());
        sql.append(" WHERE ");
        for (Map.Entry<String, Object> entry : keys.entrySet()) {
            whereJoiner.add(entry.getKey() + "=?");
            parameters.add(entry.getValue());
        }
        if (whereJoiner.length() == 1) {
            LOGGER.warn("record keys is empty skip language update {}", table);
            return;
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            // Exactly one row must change, matching the existence check just made in
            // processRecordLanguage.
            if (statement.executeUpdate() != 1) {
                throw new IllegalStateException("Execute update result not one.");
            }
        }
    }

    /**
     * Finds the existing row by the fields flagged unique, with their values converted, and
     * rebuilds it as a RecordData; only the first matching row is used, and null means none. Each
     * column becomes a field with a lowercased name and a string value, taking unique, primary,
     * insertOnly and type from the input field that record.getField returns for that name. A
     * unique field whose value is null binds NULL, which matches no row under SQL equality.
     */
    private RecordData queryByUnique(RecordData record, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(record.getTable());
        sql.append(" WHERE ");
        List<Object> parameters = new LinkedList<>();
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getUnique())) {
                whereJoiner.add(field.getName() + "=?");
                parameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            }
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    RecordData result = new RecordData();
                    result.setTable(record.getTable());
                    result.setExternalId(record.getExternalId());
                    List<FieldData> fields = new LinkedList<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        String name = metaData.getColumnName(i).toLowerCase();
                        // Every value is kept as text; convertParameterType turns it back into a
                        // typed value when this record is later used in SQL.
                        String value = resultSet.getString(i);
                        FieldData field = new FieldData();
                        FieldData oldField = record.getField(name);
                        if (oldField != null) {
                            field.setUnique(oldField.getUnique());
                            field.setPrimary(oldField.getPrimary());
                            field.setInsertOnly(oldField.getInsertOnly());
                            field.setType(oldField.getType());
                        }
                        field.setName(name);
                        field.setValue(value);
                        fields.add(field);
                    }
                    // 这边需要手动补充多语言数据到结果集，表中不存在的字段
                    for (FieldData field : record.getFields()) {
                        if (field.getLanguage() != null) {
                            // The input's own field objects are appended, so language values come
                            // from the input, not from the database.
                            fields.add(field);
                        }
                    }
                    result.setFields(fields);
                    return result;
                }
                return null;
            }
        }
    }

    /**
     * Inserts only non-null fields, so omitted columns take database defaults. Language fields are
     * written to the base table only for zh_CN; other languages go to the language table
     * afterwards. Exactly one inserted row is required.
     */
    private void insertRecord(RecordData record, Connection connection) throws SQLException {
        List<Object> parameters = new ArrayList<>();
        StringJoiner insertColumnsJoiner = new StringJoiner(",");
        StringJoiner insertParametersJoiner = new StringJoiner(",");
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getPrimary())) {
                // A null primary key is filled when the snowflake service is present and enabled;
                // the id is stored in the input field as a decimal string, so the insert and later
                // steps use it.
                if (field.getValue() == null && snowflakeService != null && snowflakeService.isSnowflake()) {
                    field.setValue(Long.toString(snowflakeService.next()));
                }
            }
            if (field.getLanguage() != null && !"zh_CN".equals(field.getLanguage())) {
                continue;
            }
            if (field.getValue() == null) {
                continue;
            }
            insertColumnsJoiner.add(field.getName());
            insertParametersJoiner.add("?");
            parameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
        }
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(record.getTable());
        sql.append(" ( ");
        sql.append(insertColumnsJoiner.toString());
        sql.append(" ) VALUES ( ");
        sql.append(insertParametersJoiner.toString());
        sql.append(" )");
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            if (statement.executeUpdate() != 1) {
                throw new IllegalStateException("Execute update result not one.");
            }
        }
    }

    /**
     * Builds SET from fields that are not insertOnly, not unique, not in a non-zh_CN language and
     * not null, and WHERE from the non-null unique fields. SET values are bound before WHERE
     * values, matching placeholder order.
     */
    private void updateRecord(RecordData record, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        List<Object> updateParameters = new ArrayList<>();
        StringJoiner updateColumnsJoiner = new StringJoiner(",");
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getInsertOnly())) {
                continue;
            }
            if (Boolean.TRUE.equals(field.getUnique())) {
                continue;
            }
            if (field.getLanguage() != null && !"zh_CN".equals(field.getLanguage())) {
                continue;
            }
            if (field.getValue() == null) {
                continue;
            }
            updateColumnsJoiner.add(field.getName() + "=?");
            updateParameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
        }
        // With nothing to change, no statement runs at all, which also avoids an empty SET clause.
        if (updateColumnsJoiner.length() == 0) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(record.getTable());
        sql.append(" SET ");
        sql.append(updateColumnsJoiner.toString());
        sql.append(" WHERE ");
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getUnique())) {
                if (field.getValue() == null) {
                    continue;
                }
                whereJoiner.add(field.getName() + "=?");
                updateParameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            }
        }
        if (whereJoiner.length() == 0) {
            LOGGER.warn("record unique keys is empty skip update {}", record);
            return;
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < updateParameters.size(); i++) {
                statement.setObject(i + 1, updateParameters.get(i));
            }
            // The unique fields must pick exactly one row; zero or several affected rows throw,
            // and processRecords logs that as a failed record.
            if (statement.executeUpdate() != 1) {
                throw new IllegalStateException("Execute update result not one.");
            }
        }
    }

    /**
     * Runs on the fetched row, whose unique flags were copied from the input and whose values are
     * stored strings, converted back before binding.
     */
    private void deleteRecord(RecordData record, Connection connection) throws SQLException {
        StringJoiner whereJoiner = new StringJoiner(" AND ");
        List<Object> updateParameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append(record.getTable());
        sql.append(" WHERE ");
        for (FieldData field : record.getFields()) {
            if (Boolean.TRUE.equals(field.getUnique())) {
                if (field.getValue() == null) {
                    continue;
                }
                whereJoiner.add(field.getName() + "=?");
                updateParameters.add(convertParameterType(connection, record.getTable(), field.getName(), field.getValue()));
            }
        }
        if (whereJoiner.length() == 0) {
            LOGGER.warn("record unique keys is empty skip delete {}", record);
            return;
        }
        sql.append(whereJoiner.toString());
        LOGGER.debug("seed data sql: {}", sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < updateParameters.size(); i++) {
                statement.setObject(i + 1, updateParameters.get(i));
            }
            if (statement.executeUpdate() != 1) {
                throw new IllegalStateException("Execute update result not one.");
            }
        }
    }

    /**
     * Turns a string value into the Java object bound for its column. A table name containing a
     * dot is split into schema and table; otherwise the schema is public. A data source URL
     * without postgresql returns the string unchanged. On PostgreSQL, the table's column types
     * come from JDBC metadata, each mapped through databaseTypeMapping, and the requested column's
     * category picks the parse.
     */
    private Object convertParameterType(Connection connection, String table, String name, String value) {
        String schema = "public";
        if (table.contains(".")) {
            String[] splits = table.split("\\.");
            schema = splits[0];
            table = splits[1];
        }
        if (!datasourceUrl.contains("postgresql")) {
            return value;
        }
        String mappingType;
        Map<String, String> columns = cachedColumnTypes.get(table);
        if (columns == null) {
            columns = new HashMap<>();
            // Reads every column of the table, and one unmapped TYPE_NAME throws even if it is not
            // the requested column. A SQLException is printed and the columns read so far are
            // kept, so a missing column then fails at the unknown-column check.
            try (ResultSet resultSet = connection.getMetaData().getColumns(null, schema, table, null);) {
                while (resultSet.next()) {
                    String column = resultSet.getString("COLUMN_NAME");
                    String type = resultSet.getString("TYPE_NAME");
                    mappingType = databaseTypeMapping.get(type);
                    if (mappingType == null) {
                        throw new IllegalStateException("unknown type " + type);
                    }
                    columns.put(column, mappingType);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        mappingType = columns.get(name);
        if (mappingType == null) {
            // The name must match COLUMN_NAME exactly as the metadata reports it, since the map
            // lookup is case-sensitive.
            throw new IllegalStateException("unknown column " + name + " in table " + table);
        }
        switch (mappingType) {
            case "date":
                // Expects ISO yyyy-MM-dd; LocalTime below expects ISO HH:mm or HH:mm:ss, with an
                // optional fraction.
                return LocalDate.parse(value);
            case "time":
                return LocalTime.parse(value);
            case "datetime":
                // Everything from the last dot is dropped before parsing; for example, a time part
                // 10:15:30.250 becomes 10:15:30, and the rest must then match FORMAT exactly.
                return LocalDateTime.parse(value.contains(".") ? value.substring(0, value.lastIndexOf(".")) : value, FORMAT);
            case "long":
                // Non-numeric or out-of-range text throws NumberFormatException.
                return Long.parseLong(value);
            case "string":
                return value;
            case "jsonb":
                // jsonb values are handed to pgConvertParameterService with type json; without
                // that service the category is treated as unknown and throws.
                if (pgConvertParameterService == null) {
                    throw new IllegalStateException("unknown mappingType " + mappingType);
                } else {
                    return pgConvertParameterService.pgObjectConvert("json", value);
                }
            default:
                throw new IllegalStateException("unknown mappingType " + mappingType);
        }
    }

}
