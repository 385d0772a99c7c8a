package org.torraro.starter.driver.core.session.function.extractor;

/**
 * 获取驱动类名
 *
 */
public interface DriverClassNameExtractor {
    /**
     * 获取驱动类名
     *
     * @return 驱动类名称
     */
    String extract();
}
