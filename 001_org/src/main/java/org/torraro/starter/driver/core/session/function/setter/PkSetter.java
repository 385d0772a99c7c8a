package org.torraro.starter.driver.core.session.function.setter;

/**
 * 解析主键信息
 *
 */
public interface PkSetter {
    /**
     * 解析主键信息
     *
     * @param pk 主键信息
     * @return 格式化主键信息
     */
    String setPk(String pk);
}
