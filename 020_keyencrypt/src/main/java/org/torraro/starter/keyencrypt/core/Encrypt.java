package org.torraro.starter.keyencrypt.core;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Torraro 加密字段注解, 可用于字段及方法参数
 */
@JacksonAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER })
public @interface Encrypt {

    /**
     * 加密所使用的Key
     */
    String value() default "";

    /**
     * 该注解作用的字段名称
     */
    String fieldName() default "";

    /**
     * 忽略传入的字段值
     */
    String[] ignoreValue() default {};

    /**
     * 是否忽略用户设置的key冲突, 默认不忽略
     */
    boolean ignoreUserConflict() default false;
}
