/*
 * A type-level annotation whose @Import adds NoticePublisherRegistrar to the Spring context
 * wherever the annotation is placed. Its publishers and publisherPackages arrays, both empty by
 * default, are kept at runtime.
 */
package org.torraro.boot.admin.bus.publisher.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.torraro.boot.admin.bus.publisher.register.NoticePublisherRegistrar;
import org.springframework.context.annotation.Import;

@Import(NoticePublisherRegistrar.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface EnableNoticePublisher {
    Class<?>[] publishers() default {};

    String[] publisherPackages() default {};
}
