/*
 * PageRequestArgumentResolver reads this parameter annotation. Its properties become sort orders,
 * all with the one direction, only when the request yields no usable sort value.
 */
package io.pelnetro.mybatis.pagehelper.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.pelnetro.mybatis.pagehelper.domain.Sort;

/**
 * 分页参数的默认排序，请求未带 sort 时使用
 */
@Documented
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SortDefault {

    String[] value() default {};

    Sort.Direction direction() default Sort.Direction.ASC;
}
