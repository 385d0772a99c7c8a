package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

/**
 * 驱动Session - Sql集成门面接口
 * 在不同驱动中各自实现
 *
 */
public interface SqlSession extends
        PrivilegeSession, SchemaSession,
        TableSession, MetaDataSession,
        SqlParseSession, UDFSession,
        FunctionSession, ViewSession {

    /**
     * 字符串转日期
     *
     * @param dateString 日期字符串
     * @param fmt 日期格式化
     * @return 转换结果的日期类型SQL
     */
    default String toDate(String dateString, String fmt) {
        throw new CommonException("driver.no_implement");
    }
}
