/*
 * Runs RdbmsDriverSession against a database reached through the Spring Boot test context,
 * covering metadata, plain and paged queries, MyBatis SQL and SQL parsing. A static setup
 * recreates the org_drv schema with one orders table that has a composite primary key, an index on
 * region and three rows, and every test reads that data. Each test builds its session lazily from
 * the injected DataSource.
 */
package org.torraro.starter.driver.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.druid.stat.TableStat;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.meta.Table;
import org.torraro.starter.driver.core.session.DriverSession;
import org.torraro.starter.driver.core.session.rdbms.RdbmsDriverSession;

/**
 * Jobs of a plain rdbms session over the local PostgreSQL: metadata, queries, MyBatis SQL, parsing.
 */
@SpringBootTest(classes = DriverTestApplication.class)
class DriverSessionTest {

    /**
     * The schema is dropped and rebuilt before the tests, so it must not hold anything else
     * needed.
     */
    static final String SCHEMA = "org_drv";

    @Autowired
    DataSource dataSource;

    DriverSession session;

    /**
     * Runs once before all tests; Spring injects the DataSource as a parameter because the method
     * is static.
     */
    @BeforeAll
    static void tables(@Autowired DataSource dataSource) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // cascade also drops the table, so a rerun starts from an empty schema.
        jdbc.execute("drop schema if exists " + SCHEMA + " cascade");
        jdbc.execute("create schema " + SCHEMA);
        // The primary key (id, line) has two columns so the test can check that key order is kept.
        jdbc.execute("create table " + SCHEMA + ".orders (id int, line int, phone varchar(20), region varchar(10), primary key (id, line))");
        jdbc.execute("create index orders_region_idx on " + SCHEMA + ".orders (region)");
        // Rows 1 and 3 are in north and row 2 is in south; later assertions rely on these counts.
        jdbc.execute("insert into " + SCHEMA + ".orders values (1,1,'13812345678','north'),(2,1,'13900001111','south'),(3,1,'13700002222','north')");
    }

    /**
     * The session is built on first use within a test instance.
     */
    DriverSession session() {
        if (session == null) {
            session = new RdbmsDriverSession(dataSource);
        }
        return session;
    }

    @Test
    void metadata() {
        assertThat(session().schemaList()).contains(SCHEMA, "public");
        // containsExactly asserts that orders is the only table or view in the schema.
        assertThat(session().tableList(SCHEMA)).containsExactly("orders");
        Table table = session().tableStructure(SCHEMA, "orders");
        assertThat(table.getColumnList()).extracting("columnName").containsExactly("id", "line", "phone", "region");
        // id and line come back in KEY_SEQ order.
        assertThat(table.getPkList()).containsExactly("id", "line");
        // orders_pkey is PostgreSQL's default name for the primary-key index, so both the explicit
        // and the implicit index must appear.
        assertThat(table.getIndexList()).extracting(m -> m.get("INDEX_NAME")).contains("orders_region_idx", "orders_pkey");
    }

    @Test
    void queryPageAndCount() {
        // The trailing semicolon is accepted because the query is trimmed first.
        assertThat(session().executeOneQuery(SCHEMA, "select id from orders where region = 'north' order by id;"))
                .extracting(m -> m.get("id")).containsExactly(1, 3);
        org.springframework.data.domain.Page<Map<String, Object>> page = session().executeOneQuery(SCHEMA,
                "select id from orders order by id", org.springframework.data.domain.PageRequest.of(1, 2));
        assertThat(page.getTotalElements()).isEqualTo(3);
        assertThat(page.getContent()).extracting(m -> m.get("id")).containsExactly(3);
        assertThat(session().queryCount(SCHEMA, "select * from orders")).isEqualTo(3);
        // Page 2 of size 10 gives offset 20, and the descending sort appears as "order by id
        // DESC".
        assertThat(session().getPageSql("select * from t", org.springframework.data.domain.PageRequest.of(2, 10,
                org.springframework.data.domain.Sort.by("id").descending())))
                .isEqualTo("select * from (select * from t) t order by id DESC limit 10 offset 20");
    }

    @Test
    void mybatisSql() {
        String sql = "select id, phone from " + SCHEMA + ".orders where 1 = 1"
                + "<if test=\"region != null\"> and region = #{region}</if> and id &lt; 10 order by id";
        Map<String, Object> params = new HashMap<>();
        params.put("region", "north");
        // With region north the if clause applies, leaving ids 1 and 3.
        assertThat(session().selectList(null, sql, params)).extracting(m -> m.get("id")).containsExactly(1, 3);
        // Without region the if clause is dropped, so all three rows are counted.
        assertThat(session().count(null, sql, new HashMap<>())).isEqualTo(3);
        // Two north rows in total, with one row on page 0 of size 1.
        io.pelnetro.core.domain.Page<?> page = session().page(null, sql, params, new PageRequest(0, 1));
        assertThat(page.getTotalElements()).isEqualTo(2);
        assertThat(page.getContent()).hasSize(1);
        params.put("id", 2);
        assertThat(session().selectOne(null, "select phone from " + SCHEMA + ".orders where id = #{id}", params))
                .containsEntry("phone", "13900001111");
        assertThat(session().getMybatisFinalSql("select * from t where a = #{region} and b = #{id}", params, true))
                .isEqualTo("select * from t where a = 'north' and b = 2");
        // A missing parameter with validation on must fail with the driver.param_required key.
        assertThatThrownBy(() -> session().getMybatisFinalSql("select * from t where a = #{missing}", params, true))
                .isInstanceOf(CommonException.class).hasMessage("driver.param_required");
    }

    @Test
    void plainSqlWithALessThan() {
        Map<String, Object> params = new HashMap<>();
        params.put("region", "north");
        // Plain SQL with a raw less-than sign works because it is wrapped in CDATA, not escaped.
        assertThat(session().selectList(null, "select id from " + SCHEMA + ".orders where id < 3 order by id", new HashMap<>()))
                .extracting(m -> m.get("id")).containsExactly(1, 2);
        assertThat(session().selectList(null, "select id from " + SCHEMA + ".orders where region = #{region} and id < 3", params))
                .extracting(m -> m.get("id")).containsExactly(1);
        // The mapper is called directly, without the session's script conversion, and must still
        // handle the raw less-than sign.
        try (org.apache.ibatis.session.SqlSession sqlSession = session().getSqlSessionFactory().openSession()) {
            assertThat(new org.torraro.mybatis.impl.DefaultDynamicSqlMapper(sqlSession)
                    .selectList("select id from " + SCHEMA + ".orders where region = #{region} and id < 3", params))
                    .extracting(m -> m.get("id")).containsExactly(1);
        }
    }

    @Test
    void parseSql() {
        // Two statements in one string produce two structures, in order.
        List<SqlStructure> structures = session().parseSqlStructure(SCHEMA,
                "select o.phone as p, o.id from orders o where o.region = 'north'; delete from other.t where id = 1");
        assertThat(structures).extracting(SqlStructure::getMode).containsExactly(TableStat.Mode.Select, TableStat.Mode.Delete);
        SqlStructure select = structures.get(0);
        // The unqualified table orders resolves to the schema passed in.
        assertThat(select.getTables()).extracting("tableSchema", "tableName").containsExactly(org.assertj.core.groups.Tuple.tuple(SCHEMA, "orders"));
        // A column with an alias keeps it; one without an alias has a null alias.
        assertThat(select.getColumns()).extracting("columnName", "alias")
                .contains(org.assertj.core.groups.Tuple.tuple("phone", "p"), org.assertj.core.groups.Tuple.tuple("id", null));
        // a nested query's column carries the outermost alias
        assertThat(session().parseSqlStructure(SCHEMA, "select abc as def from (select abs as abc from (select phone as abs from orders) a) b")
                .get(0).getColumns()).extracting("columnName", "alias").containsExactly(org.assertj.core.groups.Tuple.tuple("phone", "def"));
        // An explicitly qualified table reports its own schema, not the one passed in.
        assertThat(structures.get(1).getSchemas()).containsExactly("other");
        assertThat(session().parseSqlStructure(SCHEMA, "create table x (id int)").get(0).getMode()).isEqualTo(TableStat.Mode.Create);
        assertThat(session().splitSql("select 1; select 'a;'; select 2")).containsExactly("select 1;", " select 'a;';", " select 2");
        // An empty schema is rejected with driver.schema_must_not_null.
        assertThatThrownBy(() -> session().parseSqlStructure("", "select * from orders"))
                .isInstanceOf(CommonException.class).hasMessage("driver.schema_must_not_null");
    }
}
