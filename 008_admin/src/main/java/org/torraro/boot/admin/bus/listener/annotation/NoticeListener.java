package org.torraro.boot.admin.bus.listener.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通知订阅消费者
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Inherited
public @interface NoticeListener {

    /**
     * 订阅的Topic
     *
     * @return topic
     */
    String topic();

    /**
     * 是否重写父接口方法
     *
     * @return 是否
     */
    boolean overrideSuper() default true;

    /**
     * 处理失败回调方法
     *
     * @return fallback
     */
    String onFailed() default "";

    /**
     * Order
     *
     * @return order
     */
    int order() default 0;
}
