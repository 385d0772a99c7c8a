package org.torraro.starter.driver.core.infra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.torraro.starter.driver.core.infra.constant.SecurityScope;

/**
 * 标识敏感信息的参数
 *
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface Security {

    /**
     * 敏感信息范围
     *
     * @return scope
     */
    SecurityScope scope();

    /**
     * 是否为必要内容
     *
     * @return required
     */
    boolean required() default false;
}
