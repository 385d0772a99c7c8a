package org.torraro.mybatis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据加密字段
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSecurity {

    /**
     * 是否始终处理；为 false 时只在 {@link org.torraro.mybatis.helper.DataSecurityHelper#open()} 之后处理
     */
    boolean always() default true;
}
