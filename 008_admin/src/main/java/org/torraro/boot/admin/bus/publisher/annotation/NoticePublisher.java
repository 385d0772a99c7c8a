/*
 * A runtime-retained, inherited type-level annotation with one qualifier string, empty by default.
 * It shares its simple name with the NoticePublisher class in the parent package.
 */
package org.torraro.boot.admin.bus.publisher.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通知统一发送工具
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface NoticePublisher {
    String qualifier() default "";
}
