/*
 * Repairs customization records in place by running a fixed series of SQL UPDATE statements. Model
 * codes, table names and field ids are copied from hmde_model_object_pub and hmde_model_field_pub
 * into hpfm_cusz_unit, hpfm_cusz_unit_field and hpfm_cusz_config_field, and field_name_type is
 * normalized. fixPlatformCustomize is the single entry point: it holds the SimpleRedisLockHelper
 * lock under the key "fix-platform-customize" for the whole run, opens one MyBatis session, and
 * passes one DynamicSqlMapper to four private steps in a fixed order. The steps share only that
 * mapper, and no step reads a column that another step writes.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.exception.CommonException;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.torraro.mybatis.DynamicSqlMapper;
import org.torraro.mybatis.impl.DefaultDynamicSqlMapper;
import org.torraro.plugin.platform.customize.app.service.CustomizeDataFixService;
import org.torraro.plugin.platform.customize.infra.common.utils.SimpleRedisLockHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomizeDataFixServiceImpl implements CustomizeDataFixService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomizeDataFixServiceImpl.class);

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Override
    public void fixPlatformCustomize() {
        // The lock is taken before the try block, and the finally block releases the same key
        // whether the steps succeed or throw.
        SimpleRedisLockHelper.lock("fix-platform-customize");
        LOGGER.info("------------fixPlatformCustomize:start----------");
        // try-with-resources closes the session once the steps end, before the catch and finally
        // blocks run.
        try (SqlSession sqlSession = sqlSessionFactory.openSession()) {
            // DynamicSqlMapper 用于执行相关的SQL语句
            DynamicSqlMapper dynamicSqlMapper = new DefaultDynamicSqlMapper(sqlSession);
            fixCustomizeModelCode(dynamicSqlMapper);
            fixCustomizeFieldNameType(dynamicSqlMapper);
            fixCustomizeTableName(dynamicSqlMapper);
            fixCustomizeField(dynamicSqlMapper);
        } catch (CommonException e) {
            LOGGER.error("------------fixPlatformCustomize:error----------", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("------------fixPlatformCustomize:error----------", e);
            throw new CommonException(e);
        } finally {
            LOGGER.info("------------fixPlatformCustomize:finished----------");
            SimpleRedisLockHelper.unlock("fix-platform-customize");
        }
    }

    /**
     * Fills field_id only on rows still at -1 whose model_id is not -1, so rows that are already
     * linked are left alone and a rerun touches only the leftovers. For example, a row with
     * model_id 5, field_code "qty" and field_id -1 gets the id of the pub row with model_object_id
     * 5 and field_name "qty". If no pub row matches, the scalar subquery yields NULL, and more
     * than one match makes the statement fail.
     */
    private void fixCustomizeField(DynamicSqlMapper dynamicSqlMapper) {
        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_unit_field t set t.field_id = (select id from hmde_model_field_pub where model_object_id = t.model_id and field_name = t.field_code) \n" +
                "where t.model_id != -1 and t.field_id = -1;");
    }

    /**
     * Copies the model object's code into model_code on all three tables for rows whose model_id
     * is not -1. On hpfm_cusz_unit the same code also goes into combine_code, and a model_id with
     * no pub row sets these columns to NULL.
     */
    private void fixCustomizeModelCode(DynamicSqlMapper dynamicSqlMapper) {
        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_unit " +
                "t set t.model_code = (select code from hmde_model_object_pub " +
                "where id = t.model_id), t.combine_code = (select code from hmde_model_object_pub " +
                "where id = t.model_id) where t.model_id != -1;");

        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_unit_field " +
                "t set t.model_code = (select code from hmde_model_object_pub " +
                "where id = t.model_id) where t.model_id != -1;");

        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_config_field " +
                "t set t.model_code = (select code from hmde_model_object_pub " +
                "where id = t.model_id) where t.model_id != -1;");
    }

    /**
     * Copies ref_table_name from the model object into table_name. The two field tables skip rows
     * whose model_id is -1, while the hpfm_cusz_unit statement has no WHERE clause and touches
     * every row.
     */
    private void fixCustomizeTableName(DynamicSqlMapper dynamicSqlMapper) {
        dynamicSqlMapper.update("update hpfm_cusz_unit_field t\n" +
                "\n" +
                "set t.table_name = \n" +
                "\n" +
                "(select ref_table_name from hmde_model_object_pub where id = t.model_id)\n" +
                "\n" +
                "where t.model_id != -1 ;");

        dynamicSqlMapper.update("update hpfm_cusz_config_field t\n" +
                "\n" +
                "set t.table_name = \n" +
                "\n" +
                "(select ref_table_name from hmde_model_object_pub where id = t.model_id)\n" +
                "\n" +
                "where t.model_id != -1 ;");

        dynamicSqlMapper.update("\n " +
                "update hpfm_cusz_unit t\n" +
                "\n" +
                "set t.table_name = \n" +
                "\n" +
                "(select ref_table_name from hmde_model_object_pub where id = t.model_id);");
    }

    /**
     * On both field tables, field_name_type becomes 'DEFAULT' where it is the empty string, then
     * 'EXTEND' where it is 'STD' and tenant_id is not 0. Rows with tenant_id 0 keep 'STD'.
     */
    private void fixCustomizeFieldNameType(DynamicSqlMapper dynamicSqlMapper) {
        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_unit_field " +
                "set field_name_type = 'DEFAULT' where field_name_type = '';");

        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_config_field " +
                "set field_name_type = 'DEFAULT' where field_name_type = '';");

        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_unit_field " +
                "set field_name_type = 'EXTEND' where field_name_type = 'STD' and tenant_id != 0;");

        dynamicSqlMapper.update("\n" +
                "update hpfm_cusz_config_field " +
                "set field_name_type = 'EXTEND' where field_name_type = 'STD' and tenant_id != 0;");
    }
}
