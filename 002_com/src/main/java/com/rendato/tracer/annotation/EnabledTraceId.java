package com.rendato.tracer.annotation;

import com.rendato.tracer.config.DbTypeSupportPostProcessor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用traceId
 * @description {@link DbTypeSupportPostProcessor}
 */
@Documented
@Import(DbTypeSupportPostProcessor.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EnabledTraceId {
}
