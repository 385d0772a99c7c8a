package org.torraro.boot.platform.lov.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 值集字段: 字段值是 lovCode 值集的值
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LovValue {

    /**
     * 值集编码
     */
    String lovCode();

    /**
     * 存放含义的字段
     */
    String meaningField() default "";
}
