/*
 * Implements a driver session over one JDBC DataSource, combining metadata reads, ad-hoc queries,
 * Druid SQL parsing and MyBatis dynamic SQL. Metadata calls open a connection through jdbcTemplate
 * and pass its DatabaseMetaData to overridable extractor components, so a database-specific
 * subclass can replace one lookup and keep the rest. Query, count and page methods wrap the
 * caller's SQL as a subquery after trimSql removes a trailing semicolon, and they switch the
 * connection's schema first when one is given. The MyBatis path shares a lazily built
 * SqlSessionFactory over the same DataSource and turns SQL into a script before running it. The
 * cached variants keep JSON results in Redis under keys built from pluginDatasourceVO.
 */
package org.torraro.starter.driver.core.session.rdbms;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.domain.Page;
import io.pelnetro.core.domain.PageInfo;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ReflectionUtils;
import org.torraro.core.redis.RedisHelper;
import org.torraro.mybatis.DynamicSqlMapper;
import org.torraro.mybatis.impl.DefaultDynamicSqlMapper;
import org.torraro.starter.driver.core.infra.context.SqlStructureHolder;
import org.torraro.starter.driver.core.infra.jdbc.CustomJdbcTemplate;
import org.torraro.starter.driver.core.infra.jdbc.CustomNamedParameterJdbcTemplate;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.infra.util.DriverSessionCacheHelper;
import org.torraro.starter.driver.core.infra.util.JsonUtil;
import org.torraro.starter.driver.core.infra.util.MybatisSqlUtil;
import org.torraro.starter.driver.core.infra.util.PageParseUtil;
import org.torraro.starter.driver.core.infra.util.SQLStatementParseHelper;
import org.torraro.starter.driver.core.infra.util.lock.RedisLockHelper;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.torraro.starter.driver.core.session.DriverSession;
import org.torraro.starter.driver.core.session.MybatisSqlSession;
import org.torraro.starter.driver.core.session.ResultMap;
import org.torraro.starter.driver.core.session.SessionTool;
import org.torraro.starter.driver.core.session.function.extractor.PageSqlExtractor;
import org.torraro.starter.driver.core.session.function.extractor.SchemaExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableIndexExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TablePkExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableStructureExtractor;
import org.torraro.starter.driver.core.session.function.setter.SchemaSetter;

/**
 * JDBC 数据源上的通用 rdbms 驱动会话：元数据取自 {@link DatabaseMetaData}，各库差异由 {@link SessionTool} 组件覆盖
 */
public abstract class AbstractRdbmsDriverSession implements DriverSession, SessionTool {

    /**
     * The table-type filter passed to tableExtractor, so tableList asks for tables and views and
     * no other table types the driver reports.
     */
    private static final String[] TABLE_TYPES = {"TABLE", "VIEW"};

    /**
     * The constructor builds the two JDBC templates and the transaction manager on this one
     * DataSource, so every path draws connections from the same source.
     */
    protected final DataSource dataSource;
    protected final CustomJdbcTemplate jdbcTemplate;
    protected final CustomNamedParameterJdbcTemplate namedParamJdbcTemplate;
    protected final TransactionTemplate transactionTemplate;
    /**
     * Can be set after construction; withCache reads it to build cache keys and substitutes an
     * empty value while it is unset.
     */
    protected PluginDatasourceVO pluginDatasourceVO;
    /**
     * Created on first use by getSqlSessionFactory; both accessors are synchronized so concurrent
     * callers share one instance.
     */
    private SqlSessionFactory sqlSessionFactory;

    protected AbstractRdbmsDriverSession(DataSource dataSource) {
        this.dataSource = dataSource;
        this.jdbcTemplate = new CustomJdbcTemplate(dataSource);
        this.namedParamJdbcTemplate = new CustomNamedParameterJdbcTemplate(dataSource);
        this.transactionTemplate = new TransactionTemplate(new DataSourceTransactionManager(dataSource));
    }

    // ---------------------------------------------------------------- 组件

    @Override
    public SchemaSetter schemaSetter() {
        // Used by setSchema, which runs before each schema-scoped query and MyBatis call, so a
        // database without JDBC setSchema support must override this.
        return Connection::setSchema;
    }

    @Override
    public SchemaExtractor schemaExtractor() {
        // The rows carry a TABLE_SCHEM column, which schemaList reads.
        return DatabaseMetaData::getSchemas;
    }

    @Override
    public TableExtractor tableExtractor() {
        // The pattern "%" matches every table name; the caller decides the catalog and types.
        return (metaData, catalog, schema, types) -> metaData.getTables(catalog, schema, "%", types);
    }

    @Override
    public TablePkExtractor tablePkExtractor() {
        // The catalog is null, so the catalog is not used to narrow the lookup.
        return (metaData, schema, tableName) -> metaData.getPrimaryKeys(null, schema, tableName);
    }

    @Override
    public TableIndexExtractor tableIndexExtractor() {
        // unique=false returns every index, not only unique ones; approximate=true allows the
        // driver to answer from cached statistics.
        return (metaData, schema, tableName) -> metaData.getIndexInfo(null, schema, tableName, false, true);
    }

    @Override
    public TableStructureExtractor tableStructureExtractor() {
        // "%" returns every column; the JDBC standard orders these rows by ORDINAL_POSITION within
        // a table.
        return (metaData, schema, tableName) -> metaData.getColumns(null, schema, tableName, "%");
    }

    /**
     * select * from (sql) t [order by ...] limit size offset page*size
     */
    @Override
    public PageSqlExtractor pageSqlExtractor() {
        // Page 2 of size 10 has offset 20, so "select * from t" sorted by "id DESC" becomes
        // "select * from (select * from t) t order by id DESC limit 10 offset 20". An empty
        // orderBy leaves out the order by clause.
        return (sql, orderBy, page) -> String.format("select * from (%s) t%s limit %d offset %d",
                sql, StringUtils.isEmpty(orderBy) ? "" : " order by " + orderBy, page.getPageSize(), page.getOffset());
    }

    // ---------------------------------------------------------------- 基础

    @Override
    public void setPluginDatasourceVO(PluginDatasourceVO pluginDatasourceVO) {
        this.pluginDatasourceVO = pluginDatasourceVO;
    }

    @Override
    public PluginDatasourceVO getPluginDatasourceVO() {
        return pluginDatasourceVO;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public CustomJdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public CustomNamedParameterJdbcTemplate getNamedParamJdbcTemplate() {
        return namedParamJdbcTemplate;
    }

    @Override
    public TransactionTemplate getTransactionTemplate() {
        return transactionTemplate;
    }

    @Override
    public boolean isValid() {
        // Waits at most 5 seconds for the check; Boolean.TRUE.equals turns a null callback result
        // into false.
        return Boolean.TRUE.equals(jdbcTemplate.execute((Connection connection) -> connection.isValid(5)));
    }

    @Override
    public boolean supportUDF(String schema) {
        return false;
    }

    @Override
    public String getPageSql(String sql, org.springframework.data.domain.PageRequest pageRequest) {
        // Each sort order becomes the property put through getFieldFormat(), then ASC or DESC, and
        // orders are joined by commas. An unsorted request yields an empty string, so the page SQL
        // has no order by.
        String orderBy = pageRequest.getSort().stream()
                .map(order -> String.format(getFieldFormat(), order.getProperty()) + " " + order.getDirection().name())
                .collect(Collectors.joining(","));
        return pageSqlExtractor().extract(sql, orderBy, pageRequest);
    }

    // ---------------------------------------------------------------- schema / 表 / 字段

    @Override
    public String currentDB() {
        // Returns whatever schema the driver reports for the borrowed connection, which may be
        // null.
        return jdbcTemplate.execute((Connection connection) -> connection.getSchema());
    }

    @Override
    public List<String> schemaList() {
        return jdbcTemplate.execute((Connection connection) -> {
            // The ResultSet is closed by try-with-resources; jdbcTemplate releases the connection
            // afterwards.
            try (ResultSet rs = schemaExtractor().extract(connection.getMetaData())) {
                return readColumn(rs, "TABLE_SCHEM");
            }
        });
    }

    @Override
    public List<String> tableList(String schema) {
        return jdbcTemplate.execute((Connection connection) -> {
            // A null catalog leaves the catalog unconstrained; only the schema narrows the
            // listing.
            try (ResultSet rs = tableExtractor().extract(connection.getMetaData(), null, schema, TABLE_TYPES)) {
                return readColumn(rs, "TABLE_NAME");
            }
        });
    }

    @Override
    public List<Column> columnMetaData(String schema, String tableName) {
        return jdbcTemplate.execute((Connection connection) -> readColumns(connection.getMetaData(), schema, tableName));
    }

    /**
     * 字段、按 KEY_SEQ 排序的主键字段、索引列记录
     */
    @Override
    public Table tableStructure(String schema, String tableName) {
        // Primary keys, indexes and columns are read through one DatabaseMetaData on a single
        // connection.
        return jdbcTemplate.execute((Connection connection) -> {
            DatabaseMetaData metaData = connection.getMetaData();
            // A TreeMap keyed by KEY_SEQ puts primary-key columns in key order whatever order the
            // driver returns them in. For primary key (id, line), KEY_SEQ 1 is id and 2 is line,
            // giving [id, line].
            Map<Short, String> pkMap = new TreeMap<>();
            try (ResultSet rs = tablePkExtractor().extract(metaData, schema, tableName)) {
                while (rs.next()) {
                    pkMap.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
                }
            }
            List<Map<String, Object>> indexList = new ArrayList<>();
            try (ResultSet rs = tableIndexExtractor().extract(metaData, schema, tableName)) {
                while (rs.next()) {
                    // Rows without an index name, which JDBC uses for table statistics, are
                    // skipped.
                    if (rs.getString("INDEX_NAME") == null) {
                        continue;
                    }
                    ResultMap index = new ResultMap();
                    index.put("INDEX_NAME", rs.getString("INDEX_NAME"));
                    index.put("COLUMN_NAME", rs.getString("COLUMN_NAME"));
                    index.put("NON_UNIQUE", rs.getBoolean("NON_UNIQUE"));
                    index.put("ORDINAL_POSITION", rs.getShort("ORDINAL_POSITION"));
                    indexList.add(index);
                }
            }
            return Table.builder().tableSchema(schema).tableName(tableName)
                    .columnList(readColumns(metaData, schema, tableName))
                    .pkList(new ArrayList<>(pkMap.values()))
                    .indexList(indexList)
                    .build();
        });
    }

    /**
     * 只取结果集元数据，不取数据
     */
    @Override
    public List<Column> columnMetaDataBySql(String schema, String sql) {
        return inSchema(schema, connection -> {
            // "where 1 = 0" returns no rows, yet the result set metadata still describes every
            // selected column. trimSql first removes a trailing semicolon that would otherwise end
            // up inside the parentheses.
            try (PreparedStatement ps = connection.prepareStatement(String.format("select * from (%s) t where 1 = 0", trimSql(sql)));
                 ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                List<Column> columns = new ArrayList<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    columns.add(Column.builder()
                            .tableSchema(StringUtils.defaultIfEmpty(metaData.getSchemaName(i), schema))
                            .tableName(metaData.getTableName(i))
                            .columnName(metaData.getColumnLabel(i))
                            .typeName(metaData.getColumnTypeName(i))
                            .columnSize(metaData.getPrecision(i))
                            .decimalDigits(metaData.getScale(i))
                            .nullable(metaData.isNullable(i) != ResultSetMetaData.columnNoNulls)
                            .build());
                }
                return columns;
            }
        });
    }

    // ---------------------------------------------------------------- 查询

    @Override
    public List<Map<String, Object>> executeOneQuery(String schema, String sql) {
        // Schema switch and query run on the same connection inside inSchema.
        return inSchema(schema, connection -> query(connection, trimSql(sql)));
    }

    @Override
    public org.springframework.data.domain.Page<Map<String, Object>> executeOneQuery(String schema, String sql, Pageable pageable) {
        // The count runs first; when it is 0 the page query is skipped and the content is empty.
        // With 3 rows, page 1 of size 2 has offset 2 and returns the one remaining row.
        Long total = queryCount(schema, sql);
        List<Map<String, Object>> content = total == 0 ? Collections.emptyList()
                : executeOneQuery(schema, getPageSql(trimSql(sql),
                org.springframework.data.domain.PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), pageable.getSort())));
        return new PageImpl<>(content, pageable, total);
    }

    @Override
    public Long queryCount(String schema, String sql) {
        return inSchema(schema, connection -> {
            // count(*) always returns exactly one row, so a single rs.next() suffices.
            try (PreparedStatement ps = connection.prepareStatement(String.format("select count(*) from (%s) t", trimSql(sql)));
                 ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        });
    }

    // ---------------------------------------------------------------- 解析

    @Override
    public List<String> splitSql(String sql) {
        // Blank pieces are dropped. For "select 1; select 'a;'; select 2" the result is "select
        // 1;", " select 'a;';" and " select 2": statements keep their semicolon and surrounding
        // spaces.
        return splitBySemicolon(sql).stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
    }

    @Override
    public List<SQLStatement> parseStatements(String sql) {
        // Druid parses the text in the dialect that getDbType() names.
        return SQLUtils.parseStatements(sql, getDbType());
    }

    @Override
    public List<SqlStructure> parseSqlStructure(String sql) {
        return parseSqlStructure(null, sql);
    }

    /**
     * 每条语句一份结构，按线程缓存（schema + sql）
     */
    @Override
    public List<SqlStructure> parseSqlStructure(String schemaName, String sql) {
        // A hit is returned directly, so repeated parsing of the same schema and SQL returns the
        // cached list.
        List<SqlStructure> cached = SqlStructureHolder.getSqlStructure(schemaName, sql);
        if (cached != null) {
            return cached;
        }
        List<SqlStructure> structures = new ArrayList<>();
        for (SQLStatement statement : parseStatements(sql)) {
            // Each statement gets a fresh visitor because a SchemaStatVisitor collects tables and
            // columns as it walks, and sharing one would merge statistics across statements.
            SchemaStatVisitor visitor = SQLUtils.createSchemaStatVisitor(getDbType());
            statement.accept(visitor);
            structures.add(new SQLStatementParseHelper(visitor, statement, this).getSqlStructure(schemaName));
        }
        // Parsed results are stored under the same schema and SQL key that the lookup at the top
        // of this method uses.
        SqlStructureHolder.setSqlStructure(schemaName, sql, structures);
        return structures;
    }

    // ---------------------------------------------------------------- MyBatis

    /**
     * 未设置时以本数据源建一个
     */
    @Override
    public synchronized SqlSessionFactory getSqlSessionFactory() {
        if (sqlSessionFactory == null) {
            // The environment uses a JdbcTransactionFactory over this session's DataSource, so
            // MyBatis sessions take connections from the same source as the JDBC templates.
            Configuration configuration = new Configuration(new Environment("driver", new JdbcTransactionFactory(), dataSource));
            sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
        }
        return sqlSessionFactory;
    }

    @Override
    public synchronized void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        // Passing null makes the next getSqlSessionFactory call build a fresh default factory.
        this.sqlSessionFactory = sqlSessionFactory;
    }

    @Override
    public List<ResultMap> selectList(String schema, String sql, Map<String, Object> paramMap) {
        // The try block closes the MyBatis session, releasing its connection; a SQLException from
        // getConnection or the schema switch is wrapped in CommonException.
        try (org.apache.ibatis.session.SqlSession sqlSession = getSqlSessionFactory().openSession()) {
            setSchema(sqlSession.getConnection(), schema);
            // The mapper's rows are copied into ResultMap instances before returning.
            return toResultMaps(new DefaultDynamicSqlMapper(sqlSession).selectList(script(sql), paramMap));
        } catch (SQLException e) {
            throw new CommonException(e);
        }
    }

    @Override
    public List<ResultMap> selectListWithCache(String schema, String sql, Map<String, Object> paramMap, Long expire, TimeUnit timeUnit) {
        // The method name must exist on MybatisSqlSession because the cache key looks it up by
        // name; all arguments, including expire and timeUnit, are passed on to the key.
        return withCache("selectListWithCache", expire, timeUnit, new TypeReference<List<ResultMap>>() {
        }, () -> selectList(schema, sql, paramMap), schema, sql, paramMap, expire, timeUnit);
    }

    /**
     * 行按 ResultMap 逐行交给 resultHandler
     */
    @Override
    public void selectWithResultHandler(String schema, String sql, Map<String, Object> paramMap, ResultHandler<ResultMap> resultHandler) {
        try (org.apache.ibatis.session.SqlSession sqlSession = getSqlSessionFactory().openSession()) {
            setSchema(sqlSession.getConnection(), schema);
            // Rows are handed to resultHandler as they are read and are not collected into a list.
            new DefaultDynamicSqlMapper(sqlSession).select(script(sql), paramMap, ResultMap.class, resultHandler);
        } catch (SQLException e) {
            throw new CommonException(e);
        }
    }

    @Override
    public Long count(String schema, String sql, Map<String, Object> paramMap) {
        // The count SQL returns one row with one column, so the first value of the first row is
        // the total; it is read as a Number because drivers return different numeric types.
        List<ResultMap> list = selectList(schema, countSql(sql), paramMap);
        return ((Number) list.get(0).values().iterator().next()).longValue();
    }

    @Override
    public Long count(DynamicSqlMapper sqlMapper, String schema, String sql, Map<String, Object> paramMap) {
        // Runs on the caller's mapper, so the count uses that mapper's session and connection and
        // not a new one.
        List<Map<String, Object>> list = sqlMapper.selectList(script(countSql(sql)), paramMap);
        return ((Number) list.get(0).values().iterator().next()).longValue();
    }

    @Override
    public Page<ResultMap> page(String schema, String sql, Map<String, Object> paramMap, PageRequest pageRequest) {
        // The total comes from count with the same parameters; when it is 0 no page query runs.
        // For two matching rows, page 0 of size 1 gives total 2 and one row.
        Long total = count(schema, sql, paramMap);
        List<ResultMap> content = total == 0 ? Collections.emptyList()
                : selectList(schema, getPageSql(trimSql(sql), PageParseUtil.c7n2SpringPageRequest(pageRequest)), paramMap);
        return new Page<>(content, new PageInfo(pageRequest.getPage(), pageRequest.getSize()), total);
    }

    @Override
    public Page<ResultMap> pageWithCache(String schema, String sql, Map<String, Object> paramMap, PageRequest pageRequest, Long expire, TimeUnit timeUnit) {
        return withCache("pageWithCache", expire, timeUnit, new TypeReference<Page<ResultMap>>() {
        }, () -> page(schema, sql, paramMap, pageRequest), schema, sql, paramMap, pageRequest, expire, timeUnit);
    }

    /**
     * 按参数展开后的最终 SQL 取结果集元数据，缺少的参数以 null 代入
     */
    @Override
    public List<Column> columnMetaDataByMybatisSql(String schema, String select, Map<String, Object> paramMap) {
        // Passing false makes missing parameters render as the literal null, not an error, so
        // metadata can be read without full parameters.
        return columnMetaDataBySql(schema, getMybatisFinalSql(select, paramMap, false));
    }

    @Override
    public ResultMap selectOne(String schema, String sql, Map<String, Object> paramMap) {
        List<ResultMap> list = selectList(schema, sql, paramMap);
        // More than one row is an error; no rows yields null.
        if (list.size() > 1) {
            throw new CommonException("Expected one result (or null) to be returned by selectOne(), but found: " + list.size());
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 动态 SQL 按参数展开，? 以参数字面值替换；validateRequired 时缺少的参数抛出 driver.param_required
     */
    @Override
    public String getMybatisFinalSql(String sql, Map<String, Object> paramMap, boolean validateRequired) {
        Configuration configuration = getSqlSessionFactory().getConfiguration();
        // Wrapping in a script element lets MyBatis parse tags such as if. Example: "select * from
        // t where a = #{region} and b = #{id}" becomes "select * from t where a = ? and b = ?"
        // with mappings region and id, and with region=north and id=2 the loop produces "select *
        // from t where a = 'north' and b = 2".
        BoundSql boundSql = configuration.getDefaultScriptingLanguageInstance()
                .createSqlSource(configuration, "<script>" + script(sql) + "</script>", Map.class)
                .getBoundSql(paramMap);
        // Without a parameter map there is no MetaObject, so each value that is not an additional
        // parameter resolves to null.
        MetaObject metaObject = paramMap == null ? null : configuration.newMetaObject(paramMap);
        StringBuilder result = new StringBuilder();
        String text = boundSql.getSql();
        int from = 0;
        for (ParameterMapping mapping : boundSql.getParameterMappings()) {
            String property = mapping.getProperty();
            Object value;
            // Additional parameters are values MyBatis creates while expanding the script, such as
            // bind or foreach variables, so they are checked before the caller's map.
            if (boundSql.hasAdditionalParameter(property)) {
                value = boundSql.getAdditionalParameter(property);
            } else if (metaObject != null && metaObject.hasGetter(property)) {
                value = metaObject.getValue(property);
            } else {
                value = null;
            }
            if (value == null && validateRequired) {
                throw new CommonException("driver.param_required", property);
            }
            // Parameter mappings are in the same order as the ? marks, so each mapping replaces
            // the next ? after the previous one.
            int index = text.indexOf('?', from);
            result.append(text, from, index).append(literal(value));
            from = index + 1;
        }
        // The text after the last placeholder is appended; with no mappings the whole SQL comes
        // back unchanged.
        return result.append(text.substring(from)).toString();
    }

    // ---------------------------------------------------------------- 内部

    private interface ConnectionWork<T> {
        /**
         * Unlike a standard functional interface, this callback may throw SQLException, which
         * inSchema passes into jdbcTemplate.
         */
        T doWith(Connection connection) throws SQLException;
    }

    /**
     * 在指定 schema（为空时不切换）的连接上执行
     */
    protected <T> T inSchema(String schema, ConnectionWork<T> work) {
        // The schema switch and the work share one connection inside the same callback, so the
        // work sees the switched schema.
        return jdbcTemplate.execute((Connection connection) -> {
            setSchema(connection, schema);
            return work.doWith(connection);
        });
    }

    /**
     * Redis 中有 starter 缓存 key（{@link DriverSessionCacheHelper#getKey}，方法取自 {@link MybatisSqlSession}）的结果时直接返回，
     * 否则查询并缓存 expire timeUnit（expire 为 null 时不过期）
     */
    private <T> T withCache(String methodName, Long expire, TimeUnit timeUnit, TypeReference<T> type, Supplier<T> query, Object... args) {
        // The Redis helper is looked up by bean name on every call, not held as a field.
        RedisHelper redisHelper = ApplicationContextHelper.getContext()
                .getBean("driverRedisLockHelper", RedisLockHelper.class).getRedisHelper();
        // An empty VO stands in when none was set, so the key can still be built from its tenant
        // and datasource code.
        PluginDatasourceVO datasource = Optional.ofNullable(pluginDatasourceVO).orElseGet(PluginDatasourceVO::new);
        String key = DriverSessionCacheHelper.getKey(datasource.getTenantId(), datasource.getDatasourceCode(),
                ReflectionUtils.findMethod(MybatisSqlSession.class, methodName, (Class<?>[]) null), args);
        String cache = redisHelper.strGet(key);
        // A null or empty stored string counts as a miss and the query runs again.
        if (StringUtils.isNotEmpty(cache)) {
            return JsonUtil.toObj(cache, type);
        }
        T result = query.get();
        if (expire == null) {
            redisHelper.strSet(key, JsonUtil.toJson(result));
        } else {
            // timeUnit is used only together with a non-null expire.
            redisHelper.strSet(key, JsonUtil.toJson(result), expire, timeUnit);
        }
        return result;
    }

    private void setSchema(Connection connection, String schema) throws SQLException {
        // A null, empty or whitespace-only schema leaves the connection's current schema
        // unchanged.
        if (StringUtils.isNotBlank(schema)) {
            schemaSetter().setSchema(connection, schema);
        }
    }

    private List<Map<String, Object>> query(Connection connection, String sql) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                ResultMap row = new ResultMap();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    // Rows are keyed by column label, so SQL aliases become the map keys.
                    row.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * Shared by columnMetaData and tableStructure so both describe columns the same way.
     */
    private List<Column> readColumns(DatabaseMetaData metaData, String schema, String tableName) throws SQLException {
        List<Column> columns = new ArrayList<>();
        try (ResultSet rs = tableStructureExtractor().extract(metaData, schema, tableName)) {
            while (rs.next()) {
                columns.add(Column.builder()
                        .tableCat(rs.getString("TABLE_CAT"))
                        .tableSchema(rs.getString("TABLE_SCHEM"))
                        .tableName(rs.getString("TABLE_NAME"))
                        .columnName(rs.getString("COLUMN_NAME"))
                        .typeName(rs.getString("TYPE_NAME"))
                        .columnSize(rs.getInt("COLUMN_SIZE"))
                        .decimalDigits(rs.getInt("DECIMAL_DIGITS"))
                        .nullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls)
                        .remarks(rs.getString("REMARKS"))
                        .build());
            }
        }
        return columns;
    }

    /**
     * Reads one named column from every row, in result order.
     */
    private static List<String> readColumn(ResultSet rs, String column) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(column));
        }
        return values;
    }

    private static List<ResultMap> toResultMaps(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> {
            ResultMap resultMap = new ResultMap();
            resultMap.putAll(row);
            return resultMap;
        }).collect(Collectors.toList());
    }

    /**
     * 动态 SQL 转义其中非标签的 <，普通 SQL 包进 CDATA
     */
    private static String script(String sql) {
        return MybatisSqlUtil.isMybatisSql(sql) ? MybatisSqlUtil.escape(sql) : MybatisSqlUtil.cdata(sql);
    }

    private static String countSql(String sql) {
        return "select count(*) as total from (" + trimSql(sql) + ") t";
    }

    /**
     * 去掉末尾分号，以便作为子查询
     */
    private static String trimSql(String sql) {
        // Whitespace is trimmed first, then one trailing semicolon removed: " select id from t; "
        // becomes "select id from t", while "select 1;;" keeps one semicolon.
        return StringUtils.removeEnd(sql.trim(), ";");
    }

    private static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        // Numbers and booleans are written bare; every other non-null value is quoted through
        // toString().
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        // Embedded single quotes are doubled, so O'Brien becomes 'O''Brien'.
        return "'" + StringUtils.replace(value.toString(), "'", "''") + "'";
    }
}
