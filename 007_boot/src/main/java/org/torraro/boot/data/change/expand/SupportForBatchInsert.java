/*
 * Rewrites the parameter of an intercepted MyBatis insert so generated keys can be written back
 * row by row when the statement has no key generator of its own. doSupport returns early if the
 * MappedStatement already has a key generator other than NoKeyGenerator. Otherwise it builds a new
 * parameter through reBuildParameterObject, sets a Jdbc3KeyGenerator and the table's key
 * properties on the MappedStatement through FieldUtil, and puts the new parameter into invocation
 * argument 1. The new parameter is always a Map whose "collection" entry holds one placeholder map
 * per inserted row. The row count comes from the parsed VALUES list, or, for INSERT ... SELECT,
 * from running that SELECT first.
 */
package org.torraro.boot.data.change.expand;

import io.pelnetro.mybatis.domain.EntityColumn;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.RowBounds;
import org.torraro.boot.data.change.dto.InsertType;
import org.torraro.boot.data.change.dto.MybatisInvocation;
import org.torraro.boot.data.change.intercept.DataChangeInterceptor;
import org.torraro.boot.data.change.utils.FieldUtil;
import org.torraro.boot.data.change.utils.JsqlParserUtil;
import org.torraro.boot.data.change.utils.MappedStatementUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 批量插入进行兼容支持的类
 * </p>
 *
 */
public class SupportForBatchInsert {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataChangeInterceptor.class);

    /**
     * 重写的集合参数名
     */
    public static final String REWRITING_PARAM_KEY = "collection";
    /**
     * Fallback map key for a basic-type parameter when the BoundSql has no parameter mappings to
     * take a name from.
     */
    public static final String DEFAULT_KEY = "param";
    /**
     * Names of the MappedStatement fields that FieldUtil.changeField overwrites.
     */
    public static final String KEY_GENERATOR = "keyGenerator";
    public static final String KEY_PROPERTIES = "keyProperties";


    /**
     * The parameter must be rebuilt before argument 1 is replaced, because the rebuild reads the
     * original parameter object from the BoundSql and may run a query with it.
     */
    public static void doSupport( MybatisInvocation mybatisInvocation) throws SQLException {
        if (mybatisInvocation.getMappedStatement().getKeyGenerator() != null && !(mybatisInvocation
                .getMappedStatement().getKeyGenerator() instanceof NoKeyGenerator)) {
            LOGGER.debug("nothing need to do for it had opened keyGenerator");
            return ;
        }

        // 对集合进行改造前给出日志
        LOGGER.debug("support for batchInsert for :{}", mybatisInvocation.getTable().getName());

        //根据参数，构建好Mappper SQL所需要的批量参数
        mybatisInvocation.setParamRewritedFlag(Boolean.TRUE);
        Object newParameterObject = reBuildParameterObject(mybatisInvocation);

        // 重新设置mappedStatement的keyGenerator = Jdbc3KeyGenerator
        // 以便让mybatis自动配置回写属性
        FieldUtil.changeField(mybatisInvocation.getMappedStatement(), new Jdbc3KeyGenerator(), KEY_GENERATOR);
        FieldUtil.changeField(mybatisInvocation.getMappedStatement(), new Jdbc3KeyGenerator(), KEY_GENERATOR);

        // 指定keyProperties为表的主键属性
        FieldUtil.changeField(mybatisInvocation.getMappedStatement(), mybatisInvocation.getTable().getKeyProperties(), KEY_PROPERTIES);
        //覆盖原有的parameter
        mybatisInvocation.getInvocation().getArgs()[1] = newParameterObject;
    }

    /**
     * 重写参数，以兼容mysql的批量插入
     *
     * @return 返回重写后的参数
     * @throws SQLException sql异常
     * @param mybatisInvocation
     */
    private static Object reBuildParameterObject( MybatisInvocation mybatisInvocation) throws SQLException {
        // 1. 获取mysql兼容的插入参数
        //若存在主键属性，则生成空的属性结果集，否则直接返回空
        Object paramList = buildRewritingParam(mybatisInvocation);

        // A null parameter becomes an empty map so the "collection" entry can still be attached.
        Object parameterObject = mybatisInvocation.getBoundSql().getParameterObject();
        if (parameterObject == null) {
            parameterObject = new HashMap<>(1);
        }

        //2. 创建新的参数对象，并放入集合参数

        if (parameterObject instanceof Map) {

            // 直接放入兼容mysql的collection新属性
            ((Map) parameterObject).put(REWRITING_PARAM_KEY, paramList);

        } else if (isBasicType(parameterObject)) {

            // A lone value such as Long 5 bound as #{id} is keyed "id", taken from the first
            // parameter mapping, so #{id} still resolves against the new map; with no mappings it
            // is keyed "param".
            List<ParameterMapping> parameterMappings = mybatisInvocation.getBoundSql().getParameterMappings();
            String property = DEFAULT_KEY;
            if (CollectionUtils.isNotEmpty(parameterMappings)) {
                property = mybatisInvocation.getBoundSql().getParameterMappings().get(0).getProperty();
            }
            Object tempParameterObject = parameterObject;
            parameterObject = new HashMap<>(1);
            // 如果参数为基本类型，则将ParamName作为key
            ((Map) parameterObject).put(property, tempParameterObject);
            ((Map) parameterObject).put(REWRITING_PARAM_KEY, paramList);
        } else {
            //对于非基本类型的普通对象类型，如果要兼容mysql成功插入，则需要将参数重新建立一个带collection的map
            // 3. 将原parameterObject转换为map
            Map<String, Object> parameterMap = FieldUtil.objectToMap(parameterObject);
            // Other objects are flattened into a map by FieldUtil.objectToMap so that they can
            // carry the extra "collection" entry alongside their own properties.
            parameterMap.put(REWRITING_PARAM_KEY, paramList);
            parameterObject = parameterMap;
        }
        return parameterObject;
    }

    /**
     * 构建兼容的批量插入参数字段
     * (动态获取表主键，若存在，则在结果集中生成Key的Value = null)
     *
     * @return 构建好的参数对象
     * @throws SQLException sql异常
     */
    private static Object buildRewritingParam( MybatisInvocation mybatisInvocation) throws SQLException {

        // For BATCH_BY_SELECT the row count comes from running the SELECT; every other insert type
        // uses the size of the parsed VALUES list.
        InsertType insertType = mybatisInvocation.getSqlParserInfo().getInsertType();
        Integer count;
        LOGGER.debug("===>insertType: {}", insertType);
        if (!InsertType.BATCH_BY_SELECT.equals(insertType)) {
            count = mybatisInvocation.getSqlParserInfo().getItemsListSize();
        } else {
            count = queryCountOfSelectData(mybatisInvocation);
        }
        String key;
        String[] keyProperties = mybatisInvocation.getTable().getKeyProperties();
        // The first key property of the table is used; with no key properties, or with a count of
        // 0, it falls back to any entity column flagged as an id.
        if (keyProperties == null || keyProperties.length == 0 || count == 0) {
            key =
                    Optional.ofNullable(mybatisInvocation.getTable().getEntityClassColumns()).orElse(Collections.emptySet()).stream().filter(
                            EntityColumn::isId).findAny().map(EntityColumn::getProperty).orElse(null);
        } else {
            key = keyProperties[0];
        }

        // With no key at all, null is returned and is stored under "collection".
        if (key == null) {
            return null;
        }

        // For example, a count of 3 with key "id" yields [{id=null}, {id=null}, {id=null}], giving
        // each inserted row its own map to receive a key.
        List<Object> paramList = new ArrayList<>();
        for (int j = 0; j < count; j++) {
            //兼容参数仅填充主键属性
            // 作用为：让mybatis自动回写主键值
            Map<String, Object> param = new HashMap<>(1);
            param.put(key, null);
            paramList.add(param);
        }
        return paramList;
    }


    /**
     * 判断是否为基本类型（如Integer，Short，Byte，Long，Double，Float，Character，Boolean，String）
     * 不包含PO类，Map，和各种集合
     *
     * @param parameter 语句参数
     * @return 是否基础类型
     */
    private static Boolean isBasicType(Object parameter) {
        // Only an exact class match counts, so types such as BigDecimal or Date take the
        // objectToMap branch instead.
        Class className = parameter.getClass();
        if (className.equals(Integer.class) || className.equals(Byte.class) || className.equals(Long.class) || className.equals(Double.class) || className.equals(Float.class) || className.equals(Character.class) || className.equals(Short.class) || className.equals(Boolean.class) || className.equals(String.class)) {
            return true;
        }
        return false;
    }

    /**
     * 查询select查询结果集的数量
     *
     * @return 结果数量
     */
    private static Integer queryCountOfSelectData( MybatisInvocation mybatisInvocation) throws SQLException {

        // 1. 获取sql解析的select部分，重新构造select bound sql
        String selectSql = mybatisInvocation.getSqlParserInfo().getSelect().toString();

        //全量参数
        List<ParameterMapping> parameterMappings = mybatisInvocation.getBoundSql().getParameterMappings();

        // The SELECT is rebuilt with all of the insert's parameter mappings, so its placeholders
        // bind to the same values as in the original statement.
        BoundSql queryBoundSql = JsqlParserUtil.buildSelectBoundSql(mybatisInvocation, parameterMappings, selectSql);

        // 2. 构造以HashMap接收查询结果的MappedStatement
        MappedStatement selectMappedStatement = MappedStatementUtil.newHashMapMappedStatement(mybatisInvocation.getMappedStatement());

        // The query runs on the intercepted executor with the original parameter, with no result
        // handler or cache key, and the mapped statement returns each row as a HashMap.
        Object queryResultList = mybatisInvocation.getExecutor().query(selectMappedStatement, mybatisInvocation.getParameter(), RowBounds.DEFAULT, null, null, queryBoundSql);
        if (null == queryResultList) {
            return 0;
        }
        // The count is simply the number of rows returned, so a SELECT giving 4 rows produces 4
        // placeholder maps.
        return ((ArrayList<?>) queryResultList).size();
    }

}
