/*
 * Around advice for methods marked ProcessLovValue. It runs the method, takes the tenant from
 * DetailsHelper's user, and writes value-set meanings beside LovValue fields in the returned value
 * or at each targetField path. Pages and collections are descended into, and an identity-based
 * visited map stops repeats and cycles.
 */
package org.torraro.boot.platform.lov.aspect;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.boot.platform.lov.annotation.LovValue;
import org.torraro.boot.platform.lov.annotation.ProcessLovValue;

/**
 * 处理 {@link ProcessLovValue}：按 {@link LovValue} 查值集含义，写入 meaningField（缺省为“字段名Meaning”）
 */
@Aspect
public class LovValueAspect {

    private final LovAdapter lovAdapter;

    public LovValueAspect(LovAdapter lovAdapter) {
        this.lovAdapter = lovAdapter;
    }

    @Around("@annotation(processLovValue)")
    public Object process(ProceedingJoinPoint joinPoint, ProcessLovValue processLovValue) throws Throwable {
        // The method runs first; if it throws, nothing is filled and the exception propagates.
        Object result = joinPoint.proceed();
        CustomUserDetails user = DetailsHelper.getUserDetailsElseAnonymous();
        // A user without a tenant is treated as tenant 0, which DefaultLovAdapter reads as the
        // platform level.
        Long tenantId = user.getTenantId() == null ? 0L : user.getTenantId();
        if (processLovValue.targetField().length == 0) {
            fill(result, tenantId, new IdentityHashMap<>());
        }
        for (String path : processLovValue.targetField()) {
            // Paths are resolved by BeanWrapper, so nested paths like a.b work; a null result
            // gives a null target, and nothing is filled.
            Object target = result == null ? null : PropertyAccessorFactory.forBeanPropertyAccess(result).getPropertyValue(path);
            // Each path gets its own visited map, so an object reachable from two paths is
            // processed once for each.
            fill(target, tenantId, new IdentityHashMap<>());
        }
        return result;
    }

    private void fill(Object target, Long tenantId, Map<Object, Boolean> visited) {
        // IdentityHashMap compares references, so equal but distinct objects are each filled,
        // while an object already seen is skipped.
        if (target == null || visited.put(target, Boolean.TRUE) != null) {
            return;
        }
        if (target instanceof Page) {
            fill(((Page<?>) target).getContent(), tenantId, visited);
            return;
        }
        if (target instanceof Collection) {
            ((Collection<?>) target).forEach(item -> fill(item, tenantId, visited));
            return;
        }
        BeanWrapper wrapper = null;
        // Fields declared on superclasses are scanned too, stopping before Object; beans held in
        // ordinary fields are not descended into.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                LovValue lovValue = field.getAnnotation(LovValue.class);
                if (lovValue == null) {
                    continue;
                }
                ReflectionUtils.makeAccessible(field);
                Object value = ReflectionUtils.getField(field, target);
                if (value == null) {
                    continue;
                }
                // A field named status without meaningField writes to statusMeaning.
                String meaningField = lovValue.meaningField().isEmpty() ? field.getName() + "Meaning" : lovValue.meaningField();
                if (wrapper == null) {
                    wrapper = PropertyAccessorFactory.forBeanPropertyAccess(target);
                }
                // Only properties with a setter are written, and the meaning written is null when
                // the value has no match.
                if (wrapper.isWritableProperty(meaningField)) {
                    wrapper.setPropertyValue(meaningField, lovAdapter.queryLovMeaning(lovValue.lovCode(), tenantId, String.valueOf(value)));
                }
            }
        }
    }
}
