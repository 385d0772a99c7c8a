/*
 * Registers annotated listener methods as each bean finishes initialization. For every method of
 * the bean's target class that carries a merged NoticeListener annotation, it resolves that
 * method, and any named failure callback, to one that can be called on the actual bean, which may
 * be a proxy, and records the result in NoticeListenerHolder. When the annotation sets
 * overrideSuper to false, topics declared directly on overridden superclass or interface methods
 * are registered too, all pointing at the same overriding method.
 */
package org.torraro.boot.admin.bus.listener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.torraro.boot.admin.bus.listener.annotation.NoticeListener;
import org.torraro.boot.admin.bus.util.Assert;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * 扫描 Bean 中的 {@link NoticeListener} 方法并注册到 {@link NoticeListenerHolder}。
 * 子类方法的注解默认覆盖父类/接口方法的注解；{@link NoticeListener#overrideSuper()} 为 false 时父方法声明的 Topic 仍然有效
 */
public class NoticeListenerScanner implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Unwraps an AOP proxy, so annotations declared on the real class are found.
        Class<?> targetClass = AopUtils.getTargetClass(bean);
        // selectMethods keeps only methods for which the lookup returns non-null;
        // findMergedAnnotation also searches overridden superclass and interface methods, which is
        // why an annotated override takes the place of its parent's annotation by default.
        Map<Method, NoticeListener> listeners = MethodIntrospector.selectMethods(targetClass,
                (MethodIntrospector.MetadataLookup<NoticeListener>) method -> AnnotatedElementUtils.findMergedAnnotation(method, NoticeListener.class));
        listeners.forEach((method, listener) -> {
            register(bean, targetClass, method, listener);
            // Example: an override annotated with topic a and overrideSuper false, over an
            // interface method annotated with topic b, is registered under both a and b; a parent
            // annotation on topic a is skipped so the method is not registered twice under a.
            if (!listener.overrideSuper()) {
                for (NoticeListener superListener : superListeners(targetClass, method)) {
                    if (!superListener.topic().equals(listener.topic())) {
                        register(bean, targetClass, method, superListener);
                    }
                }
            }
        });
        return bean;
    }

    private void register(Object bean, Class<?> targetClass, Method method, NoticeListener listener) {
        Method callbackMethod = null;
        // An empty onFailed means there is no callback, and callbackMethod stays null in the
        // statement.
        if (StringUtils.hasText(listener.onFailed())) {
            // Matches by name only, across the class and its superclasses; parameter types are not
            // compared, so among overloads the first one reflection returns is used.
            callbackMethod = Arrays.stream(ReflectionUtils.getAllDeclaredMethods(targetClass))
                    .filter(candidate -> candidate.getName().equals(listener.onFailed()))
                    .findFirst().orElse(null);
            // A named callback that does not exist fails bean initialization with
            // IllegalArgumentException.
            Assert.notNull(callbackMethod, "[Notice] The callback method %s of %s not found", listener.onFailed(), targetClass.getName());
            callbackMethod = AopUtils.selectInvocableMethod(callbackMethod, bean.getClass());
            ReflectionUtils.makeAccessible(callbackMethod);
        }
        // Maps the target-class method to one invocable on the bean's runtime class, such as the
        // interface method of a JDK proxy, so calls pass through the proxy; makeAccessible allows
        // non-public methods.
        Method invocableMethod = AopUtils.selectInvocableMethod(method, bean.getClass());
        ReflectionUtils.makeAccessible(invocableMethod);
        NoticeListenerHolder.register(new NoticeListenerStatement()
                .setBean(bean)
                .setMethod(invocableMethod)
                .setCallbackMethod(callbackMethod)
                .setTopic(listener.topic())
                .setOrder(listener.order()));
    }

    /**
     * 被 method 重写的父类/接口方法上直接声明的监听注解
     */
    private Set<NoticeListener> superListeners(Class<?> targetClass, Method method) {
        // Interfaces come first, then superclasses from nearest upward, with Object excluded; the
        // LinkedHashSet keeps that order and drops duplicates.
        Set<Class<?>> types = new LinkedHashSet<>(ClassUtils.getAllInterfacesForClassAsSet(targetClass));
        for (Class<?> type = targetClass.getSuperclass(); type != null && type != Object.class; type = type.getSuperclass()) {
            types.add(type);
        }
        Set<NoticeListener> result = new LinkedHashSet<>();
        for (Class<?> type : types) {
            try {
                // An exact name and parameter-type lookup matches only a direct override, and
                // getAnnotation reads only an annotation placed directly on that method.
                NoticeListener superListener = type.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(NoticeListener.class);
                if (superListener != null) {
                    result.add(superListener);
                }
            } catch (NoSuchMethodException e) {
                // not declared in this type
            }
        }
        return result;
    }
}
