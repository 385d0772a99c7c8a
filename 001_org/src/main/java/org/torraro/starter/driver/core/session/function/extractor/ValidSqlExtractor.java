package org.torraro.starter.driver.core.session.function.extractor;

/**
 * 校验sql
 *
 */
public interface ValidSqlExtractor {
    /**
     * 校验sql
     * @return sql
     */
    String extract();
}
