/*
 * Combines the SQL, non-SQL and MyBatis session contracts into one driver session type and adds
 * datasource-level operations such as connection objects, metadata, SQL text builders and UDF
 * handling. Most defaults throw CommonException with key driver.no_implement, so each driver
 * overrides only what its source supports. The format getters instead return plain %s templates,
 * and getDataBaseType returns null. splitBySemicolon is the only default with real logic shared by
 * all implementations.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.torraro.starter.driver.core.dto.EntityRelationDTO;
import org.torraro.starter.driver.core.infra.jdbc.CustomJdbcTemplate;
import org.torraro.starter.driver.core.infra.jdbc.CustomNamedParameterJdbcTemplate;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.multipart.MultipartFile;

public interface DriverSession extends SqlSession, NoSqlSession, MybatisSqlSession {

    /**
     * No-op by default: the value is dropped, and getPluginDatasourceVO still throws unless both
     * methods are overridden.
     */
    default void setPluginDatasourceVO(final PluginDatasourceVO pluginDatasourceVO) {
    }

    default PluginDatasourceVO getPluginDatasourceVO() {
        throw new CommonException("driver.no_implement");
    }

    default DataSource getDataSource() {
        throw new CommonException("driver.no_implement");
    }

    default CustomJdbcTemplate getJdbcTemplate() {
        throw new CommonException("driver.no_implement");
    }

    default CustomNamedParameterJdbcTemplate getNamedParamJdbcTemplate() {
        throw new CommonException("driver.no_implement");
    }

    default TransactionTemplate getTransactionTemplate() {
        throw new CommonException("driver.no_implement");
    }

    default boolean isValid() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Template for a select with no FROM clause; for example, formatting it with 1 gives select 1.
     */
    default String getNoTableSelectFormat() {
        return "select %s";
    }

    /**
     * Delegates with a null field type, so overriding the one-argument version changes both.
     */
    default String getFieldFormat() {
        return getFieldFormat(null);
    }

    /**
     * Identity template: formatting a name with it returns the name unchanged.
     */
    default String getFieldFormat(String fieldType) {
        return "%s";
    }

    default String getEscapeFieldFormat() {
        return "%s";
    }

    default String getParamFormat(String fieldType){
        return "%s";
    }

    /**
     * 查询数据表的字段注释
     */
    default List<Column> updateComment(List<Column> columns) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 获取表注释
     */
    default Table updateTableDesc(Table table) {
        throw new CommonException("driver.no_implement");
    }

    default String getTableDescSql() {
        throw new CommonException("driver.no_implement");
    }

    default String getDFConstant(String schema, String tableName, String columnName) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Unlike the other metadata getters, this default returns null rather than throwing.
     */
    default String getDataBaseType() {return null;}

    default String getDataBaseVersion() {
        throw new CommonException("driver.no_implement");
    }

    default int getDatabaseMajorVersion() {
        throw new CommonException("driver.no_implement");
    }

    default int getDatabaseMinorVersion() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 获取数据源结构关系
     */
    default List<EntityRelationDTO> getER(String schema, String table) {
        throw new CommonException("driver.no_implement");
    }

    default List<String> functionList(String schema){
        throw new CommonException("driver.no_implement");
    }

    /**
     * 上传jar包
     *
     */
    default void uploadUdfJar(MultipartFile udfJar, String hdfs, String path, PluginDatasourceVO pluginDatasourceVO) {
        throw new CommonException("driver.no_implement");
    }

    default void uninstallUdfJar(String hdfs, String jarPath, PluginDatasourceVO pluginDatasourceVO) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 构建脱敏数据生成SQL
     * @param origin 原表
     * @param columns 字段名
     */
    default String buildDesensitizationSql(String schema, String origin, List<String> columns,
                                           final Map<String, DataDesensitizeRuleVO> ruleMap){
        throw new CommonException("driver.no_implement");
    }

    /**
     * 注册自定义函数
     */
    default void registerUDF(String schema, String sql) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 获取hdfs路径
     */
    default String getHdfsPath(String database) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 获取分页sql
     */
    default String getPageSql(String sql, PageRequest pageRequest) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 获取查询sql
     */
    default String getQuerySql(String schema, String table){
        throw new CommonException("driver.no_implement");
    }

    default String getInsertSql(String schema, String table){
        throw new CommonException("driver.no_implement");
    }

    default String getUpdateSql(String schema, String table){
        throw new CommonException("driver.no_implement");
    }

    default String getColumnSql(String schema, String table){
        throw new CommonException("driver.no_implement");
    }

    default String formatColumnType(String type) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Splits a script into statements, each keeping its trailing semicolon. A semicolon followed
     * directly by a single quote, double quote or backtick counts as string content and is not a
     * split point. For example, a;b; gives a; and b;, while a;'x';b gives a;'x'; and b.
     */
    default List<String> splitBySemicolon(String sql) {
        List<String> splitList = new ArrayList<>();
        try {
            // With no semicolon, the whole text, even an empty one, is returned as the only
            // element.
            if (sql.contains(";")) {
                int fromIndex = 0;
                int index = 0;
                while (true) {
                    int i = sql.indexOf(";", index);
                    // With no semicolon left, the text after the last split becomes the final
                    // statement, without a semicolon.
                    if (i == -1) {
                        splitList.add(sql.substring(fromIndex));
                        break;
                    } else if (i == sql.length() - 1) {
                        splitList.add(sql.substring(fromIndex, i + 1));
                        break;
                    } else if (i < sql.length() - 1) {
                        // i is below the last index here, so i + 2 stays within bounds.
                        String substring = sql.substring(i + 1, i + 2);
                        // 分号后紧跟引号时视为字符串内容，不拆分
                        if ("'".equals(substring) || "`".equals(substring) || "\"".equals(substring)) {
                            // The search resumes past this semicolon while fromIndex stays put, so
                            // the current statement keeps growing.
                            index = i + 1;
                            continue;
                        } else {
                            splitList.add(sql.substring(fromIndex, i + 1));
                            fromIndex = i + 1;
                            index = i + 1;
                        }
                    }
                }
            } else {
                splitList.add(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            splitList.addAll(Arrays.asList(sql.split(";")));
        }
        return splitList;
    }

}
