package org.torraro.starter.driver.core.session;

import java.util.LinkedHashMap;

/**
 * <P>
 * 查询结果保存临时对象，保持结果集中的字段顺序
 * </p>
 *
 */
public class ResultMap extends LinkedHashMap<String, Object> {
}
