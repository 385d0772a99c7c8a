/*
 * Runs raw SQL text through MyBatis by registering it as a MappedStatement on first use and
 * calling the SqlSession with that statement's id. Each distinct combination of command type, row
 * type and SQL text gets its own statement. Repeated calls therefore reuse the parsed SQL instead
 * of building it again.
 */
package org.torraro.mybatis.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.SqlSession;
import org.springframework.util.DigestUtils;
import org.torraro.mybatis.DynamicSqlMapper;

/**
 * 以 SqlSession 执行动态 SQL：每条 SQL 按内容登记为一个 MappedStatement
 */
public class DefaultDynamicSqlMapper implements DynamicSqlMapper {

    /**
     * Matches MyBatis dynamic tags, CDATA openers and XML character entities; SQL containing any
     * of these is taken as already written for the XML script parser.
     */
    private static final Pattern MARKUP =
            Pattern.compile("</?(trim|where|set|foreach|if|choose|when|otherwise|bind)\\b|<!\\[CDATA\\[|&(lt|gt|amp|quot|apos|#\\d+);");

    private final SqlSession sqlSession;

    public DefaultDynamicSqlMapper(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Map<String, Object>> selectList(String sql, Object param) {
        String id = statementId(sql, SqlCommandType.SELECT, param, LinkedHashMap.class);
        // Rows come back as LinkedHashMap, which keeps column order, and are cast to maps.
        return (List) sqlSession.selectList(id, param);
    }

    /**
     * 查询，行以 resultType 逐行交给 handler
     */
    public void select(String sql, Object param, Class<?> resultType, ResultHandler<?> handler) {
        sqlSession.select(statementId(sql, SqlCommandType.SELECT, param, resultType), param, handler);
    }

    @Override
    public int update(String sql) {
        // An update takes no parameter, so its statement is registered with Object as the
        // parameter type.
        return sqlSession.update(statementId(sql, SqlCommandType.UPDATE, null, LinkedHashMap.class));
    }

    /**
     * 登记（若未登记）以 resultType 为行类型的语句并返回其 id；不含标签、CDATA 或字符实体的 SQL 包进 CDATA
     */
    private String statementId(String sql, SqlCommandType type, Object param, Class<?> resultType) {
        Configuration configuration = sqlSession.getConfiguration();
        // For example, a select mapped to LinkedHashMap gets the id dynamic.SELECT.LinkedHashMap.
        // followed by the 32-character hex MD5 of the SQL.
        String id = "dynamic." + type + "." + resultType.getSimpleName() + "." + DigestUtils.md5DigestAsHex(sql.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Locking the shared Configuration makes the check and the add one step, so two threads
        // with the same new SQL do not both add it.
        synchronized (configuration) {
            if (!configuration.hasStatement(id, false)) {
                // Plain SQL goes into CDATA so that characters such as the < in a < 5 are not
                // parsed as XML; SQL already starting with <script> is used as is.
                String script = sql.trim().startsWith("<script>") ? sql
                        : MARKUP.matcher(sql).find() ? "<script>" + sql + "</script>"
                        : "<script><![CDATA[" + sql + "]]></script>";
                // Only the first call for a given id sets the parameter type; later calls with the
                // same SQL reuse that registered statement.
                Class<?> parameterType = param == null ? Object.class : param.getClass();
                SqlSource sqlSource = configuration.getDefaultScriptingLanguageInstance()
                        .createSqlSource(configuration, script, parameterType);
                // The result map has no explicit mappings, so columns are auto-mapped onto
                // resultType.
                ResultMap resultMap = new ResultMap.Builder(configuration, id + "-result", resultType,
                        Collections.emptyList()).build();
                MappedStatement statement = new MappedStatement.Builder(configuration, id, sqlSource, type)
                        .resultMaps(Collections.singletonList(resultMap))
                        .build();
                configuration.addMappedStatement(statement);
            }
        }
        return id;
    }
}
