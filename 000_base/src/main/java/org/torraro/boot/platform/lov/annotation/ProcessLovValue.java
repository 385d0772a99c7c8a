/*
 * Marks a method for LovValueAspect. With no targetField the whole return value is filled;
 * otherwise only the object at each listed property path is filled.
 */
package org.torraro.boot.platform.lov.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法返回值中带 {@link LovValue} 的字段填写含义；targetField 为返回值中要处理的属性路径（如 ResponseEntity 的 body）
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProcessLovValue {

    String[] targetField() default {};
}
