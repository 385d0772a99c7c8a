package org.torraro.starter.driver.core.infra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;

/**
 * 标识需要脱敏的接口方法
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Desensitize {

    /**
     * 脱敏的范围
     *
     * @return scope
     */
    DesensitizeScope scope();
}
