/*
 * Runtime-retained, inherited marker for method parameters holding three attributes: required and
 * autowired, both false by default, and a name, empty by default.
 */
package org.torraro.boot.admin.bus.listener.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ParameterName
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Inherited
public @interface NoticeParameter {
    boolean required() default false;

    boolean autowired() default false;

    String name() default "";
}
