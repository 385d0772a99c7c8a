/*
 * Holds the Spring application context in a static field once Spring passes it to
 * setApplicationContext, so code that is not a bean can look up beans. asyncStaticSetter puts a
 * bean into a static field of another class. trySetStatic does the lookup and the reflective
 * write. When the context or the bean is not ready yet, a daemon thread retries every 200 ms until
 * the write succeeds or the thread is interrupted.
 */
package io.pelnetro.core.convertor;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 持有 Spring 上下文，供非 Bean 代码获取 Bean
 */
public class ApplicationContextHelper implements ApplicationContextAware {

    /**
     * Volatile so the retry thread sees the context written by setApplicationContext on another
     * thread. It stays null until then.
     */
    private static volatile ApplicationContext context;

    public static ApplicationContext getContext() {
        return context;
    }

    /**
     * 上下文的 BeanFactory
     */
    public static ConfigurableListableBeanFactory getSpringFactory() {
        // The cast assumes the context is configurable. Before the context is set, this throws
        // NullPointerException.
        return ((ConfigurableApplicationContext) context).getBeanFactory();
    }

    /**
     * 把 beanType 的 Bean 设到 target 类的静态字段 fieldName：上下文与 Bean 已可用时立即设置，否则在后台线程等到可用后设置
     */
    public static void asyncStaticSetter(Class<?> beanType, Class<?> target, String fieldName) {
        if (!trySetStatic(beanType, target, fieldName)) {
            Thread setter = new Thread(() -> {
                while (!trySetStatic(beanType, target, fieldName)) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops retrying, which leaves the field
                        // unset.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }, "static-setter-" + target.getSimpleName());
            // A daemon thread, so a setter that is still waiting never keeps the JVM from exiting.
            setter.setDaemon(true);
            setter.start();
        }
    }

    private static boolean trySetStatic(Class<?> beanType, Class<?> target, String fieldName) {
        if (context == null) {
            return false;
        }
        try {
            Object bean = context.getBean(beanType);
            Field field = target.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, bean);
            return true;
        } catch (BeansException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        ApplicationContextHelper.context = applicationContext;
    }
}
