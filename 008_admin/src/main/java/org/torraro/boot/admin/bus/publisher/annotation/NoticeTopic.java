package org.torraro.boot.admin.bus.publisher.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 发布通知
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Inherited
public @interface NoticeTopic {

    /**
     * 发布的Topic
     *
     * @return topic
     */
    String topic();

    /**
     * Topic 名称
     *
     * @return topic name
     */
    String name();

    /**
     * Topic 描述信息
     *
     * @return topic description
     */
    String description() default "";
}
